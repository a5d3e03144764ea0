/*
 * Maps six-digit codes, carried in the constant names, to display bank names, most of them in
 * Persian. Several codes share one name: BIN_532677, BIN_557668 and BIN_601287 all return "Ahli
 * United Bank". A name therefore does not identify a single code.
 */
package app.util;

public enum BankNameEnum {
    BIN_186214("آینده"),
    BIN_447525("Arab Bank"),
    BIN_490981("Bahrain Islamic Bank"),
    BIN_502229("پاسارگاد"),
    BIN_502806("نمونه"),
    BIN_502908("توسعه تعاون"),
    BIN_502938("دی"),
    BIN_504172("قرض الحسنه رسالت"),
    BIN_504706("نمونه"),
    BIN_505416("گردشگری"),
    BIN_505785("ایران زمین"),
    BIN_505801("سپه (کوثر سابق)"),
    BIN_505809("خاورمیانه"),
    BIN_507677("موسسه اعتباری نور"),
    BIN_532677("Ahli United Bank"),
    BIN_557668("Ahli United Bank"),
    BIN_511874("ایران ونزوئلا"),
    BIN_585947("خاورمیانه"),
    BIN_585983("تجارت"),
    BIN_589210("سپه"),
    BIN_589463("رفاه"),
    BIN_599999("مرکزی"),
    BIN_601287("Ahli United Bank"),
    BIN_601426("Bahrain Islamic Bank"),
    BIN_603769("صادرات"),
    BIN_603770("کشاورزی"),
    BIN_603799("ملی"),
    BIN_604932("سپه"),
    BIN_606179("Zipped Card"),
    BIN_606184("Zipped Card"),
    BIN_606256("موسسه اعتباری ملل"),
    BIN_606373("قرض الحسنه مهر ایران"),
    BIN_610433("ملت"),
    BIN_616229("Zipped Card"),
    BIN_621986("سامان"),
    BIN_622106("پارسیان"),
    BIN_627353("تجارت"),
    BIN_627381("انصار"),
    BIN_627412("اقتصاد نوین"),
    BIN_627488("کارآفرین"),
    BIN_627648("توسعه صادرات"),
    BIN_627760("پست بانک"),
    BIN_627884("پارسیان"),
    BIN_627961("صنعت و معدن"),
    BIN_628023("مسکن"),
    BIN_628157("موسسه اعتباری توسعه"),
    BIN_633791("Zipped Card"),
    BIN_636214("آینده"),
    BIN_636795("مرکزی"),
    BIN_636949("سپه (حکمت سابق)"),
    BIN_639217("کشاورزی"),
    BIN_639346("سینا"),
    BIN_639347("پاسارگاد"),
    BIN_639370("سپه (مهر سابق)"),
    BIN_639599("سپه (قوامین سابق)"),
    BIN_639607("سرمایه"),
    BIN_936450("مرکزی"),
    BIN_581672("شاپرک");

    /**
     * Looking a code up with valueOf needs the full constant name, for example "BIN_603799" for
     * 603799. values() returns constants in declaration order, which is not sorted by code:
     * BIN_557668 comes before BIN_511874.
     */
    private final String bankName;

    BankNameEnum(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Several constants return the same string, so this value cannot be mapped back to one
     * constant.
     */
    public String getBankName() {
        return bankName;
    }
}
