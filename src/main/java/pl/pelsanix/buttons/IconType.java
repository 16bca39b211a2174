/*
 * Icon identifiers paired with integer codes 0 to 52, as read by code from the button
 * configuration stream.
 */
package pl.pelsanix.buttons;

public enum IconType {

  alarm(0), brama(1) , gniazdko(2), kamera(3), klucz(4), ogrzewanie(5), rolety(6), wentylacja(7), klimatyzacja(8), ogolna(9), oswietlenie(10), zraszacz(11), chopek(12), dol(13), drzwi(14), flash(15), woda(16), lampka(17),
  latarnia(18), lewo(19), lock(20), muzyka(21), nieok(22), noc(23), ogien(24), ok(25), okno(26), prawo(27), pytajnik(28), reka(29), ruch(30), slonce(31), sms(32), termo(33), up(34), wlacznik(35),
  wykrzyknik(36), zarowka(37), zawor(38), elezamek(39), fontanna(40), kolo(41), odliczanie(42), optbarier(43), oszczedn(44), pieniadz(45), przelacznik(46), wykres(47), swiatlogl(48),przycisk(49),
  zewnatrz(50), lupaplus(51), lupaminus(52);

  private IconType(int code) {
    this.code = code;
  }

  private int code;

  /**
   * A linear scan over all values; a code outside 0 to 52 returns null, which ButtonDevice stores
   * in the item's icon as it is.
   */
  public static IconType fromCode(int code){
    for(IconType icon : IconType.values())
      if (icon.code == code) return icon;

    return null;
  }

}
