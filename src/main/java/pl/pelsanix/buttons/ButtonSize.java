/*
 * Button size codes 0 to 2; fromCode returns the matching size, or null for any other code.
 */
package pl.pelsanix.buttons;

public enum ButtonSize {
  Small(0), Normal(1), Big(2);

  private ButtonSize(int code) {
    this.code = code;
  }

  private int code;

  public static ButtonSize fromCode(int code){
    for (ButtonSize size : ButtonSize.values())
      if (size.code == code) return size;

    return null;
  }
}
