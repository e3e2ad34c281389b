/*
 * Record of eleven values, all fixed by the constructor and read only through getters, so changing
 * any of them means constructing a new instance.
 */
package com.albetra.entity;

public class FMHistoryBarcodeEntity {

    /**
     * An int type code that sits beside the text in typeDetail; the class does not check that the
     * two agree.
     */
    private int type;
    private String typeDetail;
    private String displayContent;
    private String otherDetail;
    private String filePath;
    /**
     * The date is stored as text, with no format enforced.
     */
    private String date;
    /**
     * reserved1 is an int while reserved2 to reserved5 are strings; the constructor takes them in
     * that order at the end of its list, and each is returned exactly as passed.
     */
    private int reserved1;
    private String reserved2;
    private String reserved3;
    private String reserved4;
    private String reserved5;

    /**
     * Eleven positional arguments, nine of them strings, so mixing up two string arguments
     * compiles but stores values in the wrong fields.
     */
    public FMHistoryBarcodeEntity(int type, String typeDetail, String displayContent, String otherDetail, String filePath, String date, int reserved1, String reserved2, String reserved3, String reserved4, String reserved5) {
        this.type = type;
        this.typeDetail = typeDetail;
        this.displayContent = displayContent;
        this.otherDetail = otherDetail;
        this.filePath = filePath;
        this.date = date;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
        this.reserved3 = reserved3;
        this.reserved4 = reserved4;
        this.reserved5 = reserved5;
    }

    public int getType() {
        return type;
    }

    public String getTypeDetail() {
        return typeDetail;
    }

    public String getDisplayContent() {
        return displayContent;
    }

    public String getOtherDetail() {
        return otherDetail;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDate() {
        return date;
    }

    public int getReserved1() {
        return reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public String getReserved3() {
        return reserved3;
    }

    public String getReserved4() {
        return reserved4;
    }

    public String getReserved5() {
        return reserved5;
    }
}
