package com.velmera;

/**
 * Maps integer codes to jump kinds; fromCode returns H5 for 1 and for any unknown code, such as 0
 * or 7.
 */
public enum JumpType {
  H5(1),

  DEEP(2),

  DOWNLOAD(3);

  private int code;

  JumpType(int code) {
    this.code = code;
  }

  public static JumpType fromCode(int code) {
    switch (code) {
      case 3:
        return DOWNLOAD;
      case 2:
        return DEEP;
      default:
        return H5;

    }
  }

  public void setCode(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
