/*
 * Each constant holds two colour strings in #RRGGBB form, read through its getters; the enum
 * stores the pair and adds no other logic. DO_DP and DP_DO hold the same two colours in swapped
 * order, so a card list can start with either colour.
 */
package com.nortazo.constants;

/**
 * Card colour pairs: AppUtils gives even positions the first colour and odd positions the second.
 */
public enum ThemeConstant {
    DO_DP("#E65100", "#4A148C"),
    DP_DO("#4A148C", "#E65100"),
    CG("#00838F", "#2E7D32"),
    CT("#00838F", "#00695C"),
    PG("#AD1457", "#2E7D32"),
    LA("#558B2F", "#FF8F00"),
    B_BG("#1565C0", "#37474F"),
    QC("#6A1B9A", "#00838F"),
    GR_BL("#2E7D32", "#1565C0"),
    BG_DO("#37474F", "#E65100"),
    DP_DY("#4A148C", "#F9A825"),
    Y_GREY("#F9A825", "#616161"),
    GREY_RED("#616161", "#C62828"),
    DB_DR("#0D47A1", "#B71C1C");

    private final String evenColor;
    private final String oddColor;

    ThemeConstant(String evenColor, String oddColor) {
        this.evenColor = evenColor;
        this.oddColor = oddColor;
    }

    public String getEvenColor() {
        return evenColor;
    }

    public String getOddColor() {
        return oddColor;
    }
}
