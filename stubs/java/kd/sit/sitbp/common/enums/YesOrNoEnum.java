/*
 * Stand-in for the host platform's yes/no codes.
 */
package kd.sit.sitbp.common.enums;

public enum YesOrNoEnum {
    YES("1"),
    NO("0");

    private final String code;

    YesOrNoEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
