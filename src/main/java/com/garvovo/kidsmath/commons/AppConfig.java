/*
 * Keeps three process-wide integers (form, mode and test) in static fields. Any caller can read
 * them or overwrite them through plain getters and setters, and no value is validated.
 */
package com.garvovo.kidsmath.commons;

public class AppConfig {

  private static int CURRENT_FORM = 2;
  private static int CURRENT_MODE = 1;
  private static int CURRENT_TEST = 1;

  public static int getCurrentMode() {
    return CURRENT_MODE;
  }

  public static void setCurrentMode(int currentMode) {
    CURRENT_MODE = currentMode;
  }

  public static int getCurrentForm() {
    return CURRENT_FORM;
  }

  public static void setCurrentForm(int currentForm) {
    CURRENT_FORM = currentForm;
  }

  public static int getCurrentTest() {
    return CURRENT_TEST;
  }

  public static void setCurrentTest(int testCount) {
    CURRENT_TEST = testCount;
  }

}
