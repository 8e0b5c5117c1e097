package com.alvifen.quranemajeedapp.org.anwar.models;

public class SurahIntro {
    private String heading;
    private String text;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getText() {
        // Literal backslash-r-backslash-n and backslash-n pairs become newlines before the
        // remaining backslashes are removed; swapping those steps would lose the line breaks. For
        // example, a\nb written as four characters becomes a, newline, b. The parenthesised
        // escaped phrase is replaced by a single character. Null gives "".
        return text != null ? text
                .replace("\\r\\n", "\n")
                .replace("\\n", "\n")
                .replace("\\", "")
                .replace("|\"", "\"")
                .replace("|'", "'")
                .replace("(\u0635\u0644\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0644\u06cc\u06c1 \u0648\u0622\u0644\u06c1 \u0648\u0633\u0644\u0645)", "\ufdfa")
                .trim() : "";
    }

    public void setText(String text) {
        this.text = text;
    }
}
