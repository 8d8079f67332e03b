package com.elnetra.core.password.controller;

/**
 * Follows progress through a fixed 16-character pattern.
 */
public class PasscodeSequence {
  private static final String PATTERN = "0109020803070405";
  /**
   * -1 means nothing matched yet. Complete at index 15.
   */
  private int position = -1;

  public boolean isComplete() {
    return position == PATTERN.length() - 1;
  }

  /**
   * Reset sequence if input does not match next pattern char
   */
  public void matchNext(char digit) {
    // A mismatching char resets progress and is not retried as the first char.
    if (digit == PATTERN.charAt(position + 1)) {
      position++;
    } else {
      position = -1;
    }
  }

}
