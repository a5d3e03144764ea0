package app.profile;

/**
 * A province of the lookup replies: id and name. Shown in spinners through toString.
 */
public class Province {
    private long provinceId;
    private String provinceName;

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    @Override
    public String toString() {
        return provinceName;
    }
}
