/*
 * A plain data holder for thirteen numbered title and description strings, each reachable both as
 * a public field and through a getter and setter pair. Nothing is computed, and the no-argument
 * constructor sets nothing, so every string starts null until a setter or a direct field write
 * fills it. Because the fields are public, writing the field and calling the setter have the same
 * effect, and neither checks the value.
 */
package app.banking.ui;

public class CardDetails {
    /**
     * The fields are numbered 1 to 13 with no array behind them, so adding a fourteenth pair needs
     * two new fields plus their getters and setters.
     */
    public String title1;
    public String description1;
    public String title2;
    public String description2;
    public String title3;
    public String description3;
    public String title4;
    public String description4;
    public String title5;
    public String description5;
    public String title6;
    public String description6;
    public String title7;
    public String description7;
    public String title8;
    public String description8;
    public String title9;
    public String description9;
    public String title10;
    public String description10;
    public String title11;
    public String description11;
    public String title12;
    public String description12;
    public String title13;
    public String description13;

    public CardDetails() {
    }

    /**
     * The body is empty, so the id passed in is not stored and no getter returns it.
     */
    public void setId(int id) {
    }
    /**
     * The accessors below are not in numeric order; each one reads or replaces only its own field.
     */
    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getTitle7() {
        return title7;
    }

    public void setTitle7(String title7) {
        this.title7 = title7;
    }

    public String getTitle4() {
        return title4;
    }

    public void setTitle4(String title4) {
        this.title4 = title4;
    }

    public String getTitle6() {
        return title6;
    }

    public void setTitle6(String title6) {
        this.title6 = title6;
    }

    public String getTitle5() {
        return title5;
    }

    public void setTitle5(String title5) {
        this.title5 = title5;
    }

    public String getTitle8() {
        return title8;
    }

    public void setTitle8(String title8) {
        this.title8 = title8;
    }

    public String getTitle10() {
        return title10;
    }

    public void setTitle10(String title10) {
        this.title10 = title10;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getTitle9() {
        return title9;
    }

    public void setTitle9(String title9) {
        this.title9 = title9;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getDescription3() {
        return description3;
    }

    public void setDescription3(String description3) {
        this.description3 = description3;
    }

    public String getDescription4() {
        return description4;
    }

    public void setDescription4(String description4) {
        this.description4 = description4;
    }

    public String getDescription5() {
        return description5;
    }

    public void setDescription5(String description5) {
        this.description5 = description5;
    }

    public String getDescription6() {
        return description6;
    }

    public void setDescription6(String description6) {
        this.description6 = description6;
    }

    public String getDescription7() {
        return description7;
    }

    public void setDescription7(String description7) {
        this.description7 = description7;
    }

    public String getDescription8() {
        return description8;
    }

    public void setDescription8(String description8) {
        this.description8 = description8;
    }

    public String getDescription9() {
        return description9;
    }

    public void setDescription9(String description9) {
        this.description9 = description9;
    }

    public String getDescription10() {
        return description10;
    }

    public void setDescription10(String description10) {
        this.description10 = description10;
    }

    public String getDescription11() {
        return description11;
    }

    public void setDescription11(String description11) {
        this.description11 = description11;
    }

    public String getDescription12() {
        return description12;
    }

    public void setDescription12(String description12) {
        this.description12 = description12;
    }

    public String getTitle11() {
        return title11;
    }

    public void setTitle11(String title11) {
        this.title11 = title11;
    }

    public String getTitle12() {
        return title12;
    }

    public void setTitle12(String title12) {
        this.title12 = title12;
    }

    public String getTitle13() {
        return title13;
    }

    public void setTitle13(String title13) {
        this.title13 = title13;
    }

    public String getDescription13() {
        return description13;
    }

    public void setDescription13(String description13) {
        this.description13 = description13;
    }
}
