/*
 * Maps the numeric icon codes read from the device configuration to named icons; IndicatorDevice
 * stores the result of fromCode as each row's icon.
 */
package pl.pelsanix.indicator;

public enum DeviceIcon
{
	//Wartości mają odpowiadać kodom z konfiguracji urządzenia
	//Nie zmieniać!!
	alarm(0),
	brama(1),
	gniazdko(2),
	kamera(3),
	klucz(4),
	ogrzewanie(5),
	rolety(6),
	wentylacja(7),
	klimatyzacja(8),
	ogolna(9),
	oswietlenie(10),
	zraszacz(11),
	chopek(12),
	dol(13),
	drzwi(14),
	flash(15),
	woda(16),
	lampka(17),
	latarnia(18),
	lewo(19),
	lock(20),
	muzyka(21),
	nieok(22),
	noc(23),
	ogien(24),
	ok(25),
	okno(26),
	prawo(27),
	pytajnik(28),
	reka(29),
	ruch(30),
	slonce(31),
	sms(32),
	termo(33),
	up(34),
	wlacznik(35),
	wykrzyknik(36),
	zarowka(37),
	zawor(38),
	elezamek(39),
	fontanna(40),
	kolo(41),
	odliczanie(42),
	optbarier(43),
	oszczedn(44),
	pieniadz(45),
	przelacznik(46),
	wykres(47),
	swiatlogl(48),
	przycisk(49),
	zewnatrz(50),
	lupaplus(51),
	lupaminus(52);
	
	
	private DeviceIcon(int value)
	{
		this.code = value;
	}
	//Funkcja zamienia kod na odpowiadający mu typ ikonki
	public static DeviceIcon fromCode(int code)
	{
		// Linear scan over all 53 constants, whose codes are unique and run from 0 to 52, so at
		// most one can match.
		for (DeviceIcon icon : DeviceIcon.values())
		{
			if (icon.code == code)
			{
				return icon;
			}
		}
		// A code outside 0..52 yields null, and parseConfiguration stores that null as the row
		// icon in place of the alarm default.
		return null;
	}
	
	private int code;
}
