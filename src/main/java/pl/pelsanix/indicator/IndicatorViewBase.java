/*
 * Builds an indicator tile on top of Widget. loadText reads the state's colour and icon and picks
 * two drawable ids, one loaded through the off loaders and one through the on loaders, beside the
 * shared left, middle and right bar images. Every label and highlight override narrows the text
 * width and shifts the text left by one offset computed from the tile width. All instances share
 * one set of static sizes, so bar height, cap width and text spacing are the same for every tile.
 * Images are loaded only in loadText, and the text overrides only change geometry.
 */
package pl.pelsanix.indicator;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.render.IndicatorState;
import pl.pelsanix.render.Widget;

/**
 * Base widget for an indicator tile: a fixed-height bar with a left cap, a middle strip and a
 * right cap, a colour- and icon-specific image at the left, and text placed to the right of that
 * image. The text geometry is the same in every label and highlight override below. The sum
 * textPadding * 2 + iconWidth + textGap = 30 + 69 + 10 = 109 pixels is taken from the bounds
 * width for the text area.
 */
public abstract class IndicatorViewBase extends Widget {
	/**
	 * Width in pixels of each end cap. loadText passes it as the width of the left and right
	 * images and subtracts it twice for the middle strip, so a 400-wide tile gets a 388-wide
	 * middle.
	 */
	private static int sideWidth;
	/**
	 * Height passed to every image loader in loadText and returned by getIndicatorSize. It is
	 * static, so every tile is the same height whatever its bounds say.
	 */
	private static int indicatorSize;
	/**
	 * Width passed for both icon images in loadText and subtracted in every text width and offset
	 * below. Changing it moves the icon and the text together, but not the 44 used in
	 * setFramePositions.
	 */
	private static int iconWidth;
	/**
	 * Subtracted twice from the text width (left and right margin) but only once from the text
	 * offset, because the offset only measures from the left edge.
	 */
	private static short textPadding;
	/**
	 * Space between the icon and the start of the text. It is subtracted once in both the width
	 * and the offset formulas.
	 */
	private static short textGap;

	static {
		sideWidth = 6;
		indicatorSize = 64;
		iconWidth = 69;
		textPadding = 15;
		textGap = 10;
	}

	/**
	 * Only passes the arguments on. Every geometry method below reads bounds and info through the
	 * parent's fields rather than keeping its own copies.
	 */
	public IndicatorViewBase(Rect bounds, Context context, IndicatorState info) {
		super(bounds, context, info);
	}

	/**
	 * Static, so it can be read without an instance. It returns the shared bar height, 64.
	 */
	public static int getIndicatorSize() {
		return IndicatorViewBase.indicatorSize;
	}

	/**
	 * Reads the address field of the state object each time it is called, so it reflects the
	 * current value of info.address rather than a value captured at construction.
	 */
	public int getIndicatorId () {
		return info.address;
	}

	@Override
	protected void setLabelPosition(float x, float y, float z) {
		// Distance from the tile's centre to the left edge of the text area, in integer arithmetic
		// before conversion to float. For width 400 this is 200 - 15 - 69 - 10 = 106. For width
		// 401 it is still 106, because 401 / 2 truncates to 200.
		float offset = bounds.width() / 2 - textPadding - iconWidth - textGap;
		// The label's current width. Half of it is added back below, so the label's left edge, not
		// its centre, lands at the text start.
		float len = getLabel().getWidth();
		// The caller's z is dropped and 0 is passed instead. Example: x = 0, width 400, label
		// width 80 gives 0 - (106 - 40) = -66. If the parent places labels by their centre, the
		// label spans -106 to -26, starting 94 pixels right of a tile edge at -200.
		super.setLabelPosition(x - (offset - (len / 2)), y, 0);
	}

	@Override
	protected void drawLabel(GL10 gl, String text, int width) {
		// The caller's width is replaced by the text area width: bounds width minus both margins,
		// the icon and the gap. For width 400 that is 400 - 30 - 69 - 10 = 291. A tile narrower
		// than 109 gives a negative width here.
		super.drawLabel(gl, text, bounds.width() - (textPadding * 2) - iconWidth - textGap);

		// Same offset as setLabelPosition, recomputed here because the width may differ from the
		// one used when the position was last set.
		float offset = bounds.width() / 2 - textPadding - iconWidth - textGap;
		// Runs after the parent's draw. It moves the label offset pixels left of position[0], at
		// the same y and z, with no half-width correction. For width 400 and position[0] = 0, the
		// label goes to x = -106.
		getLabel().setPosition(position[0] - offset, position[1], position[2]);
	}

	@Override
	protected void setFramePositions(float x, float y, float z) {
		// The frames are moved left by half the width less 44. For example, width 400
		// places it at x - 156. The 44 is not derived from the static sizes above, so it does not
		// follow changes to them.
		super.setFramePositions(x - (bounds.width() / 2 - 44), y, z);
	}

	/**
	 * Chooses the idle and pressed icon drawables from the colour and icon, then loads the full
	 * off and on image sets and finally the parent's text. The inner switches have the same shape
	 * for each colour. Only the colour prefix of the drawable names changes, with a few per-colour
	 * exceptions marked below.
	 */
	@Override
	public void loadText(GL10 gl) {
		// Both ids start at 0. They stay 0 when the colour or icon matches no case, or when the
		// cast fails, and that 0 is then passed to loadOffFrame and loadOnFrame.
		int highIcon = 0;
		int lowIcon = 0;

		// The try covers only the ClassCastException from casting info to IndicatorInfo inside
		// each colour branch. Any other exception thrown here leaves the method.
		try {
			// Switches on the colour enum. A null colour would throw NullPointerException from the
			// switch, which the catch below does not handle.
			switch (info.color) {
			// Green branch. Every icon case assigns both ids, so after any match neither id is
			// left at 0.
			case zielony:
				// info is cast to IndicatorInfo only to read its icon. A state of another type
				// throws ClassCastException here, before either id is assigned, and control jumps
				// to the catch.
				switch (((IndicatorInfo) info).icon) {
				case brama:
					lowIcon = R.drawable.indicator_green_brama;
					highIcon = R.drawable.indicator_green_brama_pressed;
					break;
				// The icon constant and the drawable name differ here: wentylacja loads the
				// wentylator images. The same naming holds in every colour.
				case wentylacja:
					lowIcon = R.drawable.indicator_green_wentylator;
					highIcon = R.drawable.indicator_green_wentylator_pressed;
					break;
				case klimatyzacja:
					lowIcon = R.drawable.indicator_green_klucz;
					highIcon = R.drawable.indicator_green_alarm_pressed;
					break;
				case wykres:
					lowIcon = R.drawable.indicator_green_wykres;
					highIcon = R.drawable.indicator_green_wykres_pressed;
					break;
				case rolety:
					lowIcon = R.drawable.indicator_green_rolety;
					highIcon = R.drawable.indicator_green_rolety_pressed;
					break;
				case noc:
					lowIcon = R.drawable.indicator_green_noc;
					highIcon = R.drawable.indicator_green_noc_pressed;
					break;
				case slonce:
					lowIcon = R.drawable.indicator_green_slonce;
					highIcon = R.drawable.indicator_green_slonce_pressed;
					break;
				case przelacznik:
					lowIcon = R.drawable.indicator_green_przelacznik;
					highIcon = R.drawable.indicator_green_prawo_pressed;
					break;
				case przycisk:
					lowIcon = R.drawable.indicator_green_przycisk;
					highIcon = R.drawable.indicator_green_przycisk_pressed;
					break;
				case kolo:
					lowIcon = R.drawable.indicator_green_kolo;
					highIcon = R.drawable.indicator_green_kolo_pressed;
					break;
				case muzyka:
					lowIcon = R.drawable.indicator_green_muzyka;
					highIcon = R.drawable.indicator_green_muzyka_pressed;
					break;
				case wykrzyknik:
					lowIcon = R.drawable.indicator_green_wykrzyknik;
					highIcon = R.drawable.indicator_green_wykrzyknik_pressed;
					break;
				case ok:
					lowIcon = R.drawable.indicator_green_ok;
					highIcon = R.drawable.indicator_green_ok_pressed;
					break;
				case nieok:
					lowIcon = R.drawable.indicator_green_nieok;
					highIcon = R.drawable.indicator_green_nieok_pressed;
					break;
				case chopek:
					lowIcon = R.drawable.indicator_green_chopek;
					highIcon = R.drawable.indicator_green_chopek_pressed;
					break;
				case klucz:
					lowIcon = R.drawable.indicator_green_klucz;
					highIcon = R.drawable.indicator_green_klucz_pressed;
					break;
				case elezamek:
					lowIcon = R.drawable.indicator_green_elezamek;
					highIcon = R.drawable.indicator_green_elezamek_pressed;
					break;
				case optbarier:
					lowIcon = R.drawable.indicator_green_optbarier;
					highIcon = R.drawable.indicator_green_optbarier_pressed;
					break;
				case pieniadz:
					lowIcon = R.drawable.indicator_green_pieniadz;
					highIcon = R.drawable.indicator_green_pieniadz_pressed;
					break;
				case swiatlogl:
					lowIcon = R.drawable.indicator_green_swiatlogl;
					highIcon = R.drawable.indicator_green_swiatlogl_pressed;
					break;
				case termo:
					lowIcon = R.drawable.indicator_green_termo;
					highIcon = R.drawable.indicator_green_termo_pressed;
					break;
				case lewo:
					lowIcon = R.drawable.indicator_green_lewo;
					highIcon = R.drawable.indicator_green_lewo_pressed;
					break;
				case prawo:
					lowIcon = R.drawable.indicator_green_prawo;
					highIcon = R.drawable.indicator_green_prawo_pressed;
					break;
				case up:
					lowIcon = R.drawable.indicator_green_up;
					highIcon = R.drawable.indicator_green_up_pressed;
					break;
				case dol:
					lowIcon = R.drawable.indicator_green_dol;
					highIcon = R.drawable.indicator_green_dol_pressed;
					break;
				case wlacznik:
					lowIcon = R.drawable.indicator_green_wlacznik;
					highIcon = R.drawable.indicator_green_wlacznik_pressed;
					break;
				case fontanna:
					lowIcon = R.drawable.indicator_green_fontanna;
					highIcon = R.drawable.indicator_green_fontanna_pressed;
					break;
				case sms:
					lowIcon = R.drawable.indicator_green_sms;
					highIcon = R.drawable.indicator_green_sms_pressed;
					break;
				case gniazdko:
					lowIcon = R.drawable.indicator_green_gniazdko;
					highIcon = R.drawable.indicator_green_gniazdko_pressed;
					break;
				case lampka:
					lowIcon = R.drawable.indicator_green_lampka;
					highIcon = R.drawable.indicator_green_lampka_pressed;
					break;
				case zarowka:
					lowIcon = R.drawable.indicator_green_zarowka;
					highIcon = R.drawable.indicator_green_zarowka_pressed;
					break;
				case drzwi:
					lowIcon = R.drawable.indicator_green_drzwi;
					highIcon = R.drawable.indicator_green_drzwi_pressed;
					break;
				case okno:
					lowIcon = R.drawable.indicator_green_okno;
					highIcon = R.drawable.indicator_green_okno_pressed;
					break;
				case lock:
					lowIcon = R.drawable.indicator_green_lock;
					highIcon = R.drawable.indicator_green_lock_pressed;
					break;
				case reka:
					lowIcon = R.drawable.indicator_green_reka;
					highIcon = R.drawable.indicator_green_reka_pressed;
					break;
				case latarnia:
					lowIcon = R.drawable.indicator_green_latarnia;
					highIcon = R.drawable.indicator_green_latarnia_pressed;
					break;
				case odliczanie:
					lowIcon = R.drawable.indicator_green_odliczanie;
					highIcon = R.drawable.indicator_green_odliczanie_pressed;
					break;
				case ogien:
					lowIcon = R.drawable.indicator_green_ogien;
					highIcon = R.drawable.indicator_green_ogien_pressed;
					break;
				case oszczedn:
					lowIcon = R.drawable.indicator_green_oszczedn;
					highIcon = R.drawable.indicator_green_oszczedn_pressed;
					break;
				case woda:
					lowIcon = R.drawable.indicator_green_woda;
					highIcon = R.drawable.indicator_green_woda_pressed;
					break;
				case kamera:
					lowIcon = R.drawable.indicator_green_kamera;
					highIcon = R.drawable.indicator_green_kamera_pressed;
					break;
				case flash:
					lowIcon = R.drawable.indicator_green_flash;
					highIcon = R.drawable.indicator_green_flash_pressed;
					break;
				case zraszacz:
					lowIcon = R.drawable.indicator_green_zraszacz;
					highIcon = R.drawable.indicator_green_zraszacz_pressed;
					break;
				case zawor:
					lowIcon = R.drawable.indicator_green_zawor;
					highIcon = R.drawable.indicator_green_zawor_pressed;
					break;
				case pytajnik:
					lowIcon = R.drawable.indicator_green_pytajnik;
					highIcon = R.drawable.indicator_green_pytajnik_pressed;
					break;
				case ruch:
					lowIcon = R.drawable.indicator_green_ruch;
					highIcon = R.drawable.indicator_green_ruch_pressed;
					break;
				case alarm:
					lowIcon = R.drawable.indicator_green_alarm;
					highIcon = R.drawable.indicator_green_alarm_pressed;
					break;
				case zewnatrz:
					lowIcon = R.drawable.indicator_green_zewnatrz;
					highIcon = R.drawable.indicator_green_zewnatrz_pressed;
					break;
				case lupaplus:
					lowIcon = R.drawable.indicator_green_lupaplus;
					highIcon = R.drawable.indicator_green_lupaplus_pressed;
					break;
				case lupaminus:
					lowIcon = R.drawable.indicator_green_lupaminus;
					highIcon = R.drawable.indicator_green_lupaminus_pressed;
					break;
				// ogolna has no statements and falls through to oswietlenie, so in green both load
				// the ogrzewanie idle image and the alarm pressed image.
				case ogolna:
				case oswietlenie:
					lowIcon = R.drawable.indicator_green_ogrzewanie;
					highIcon = R.drawable.indicator_green_alarm_pressed;
					break;
				case ogrzewanie:
					lowIcon = R.drawable.indicator_green_ogrzewanie;
					highIcon = R.drawable.indicator_green_ogrzewanie_pressed;
					break;
				}
				// Without this break, control would run on into the yellow case and its inner
				// switch would overwrite both ids with yellow drawables.
				break;
			// Yellow branch, with the same icon-to-image pairing as green under the yellow prefix.
			case zolty:
				switch (((IndicatorInfo) info).icon) {
				case brama:
					lowIcon = R.drawable.indicator_yellow_brama;
					highIcon = R.drawable.indicator_yellow_brama_pressed;
					break;
				case wentylacja:
					lowIcon = R.drawable.indicator_yellow_wentylator;
					highIcon = R.drawable.indicator_yellow_wentylator_pressed;
					break;
				case klimatyzacja:
					lowIcon = R.drawable.indicator_yellow_klucz;
					highIcon = R.drawable.indicator_yellow_alarm_pressed;
					break;
				case wykres:
					lowIcon = R.drawable.indicator_yellow_wykres;
					highIcon = R.drawable.indicator_yellow_wykres_pressed;
					break;
				case rolety:
					lowIcon = R.drawable.indicator_yellow_rolety;
					highIcon = R.drawable.indicator_yellow_rolety_pressed;
					break;
				case noc:
					lowIcon = R.drawable.indicator_yellow_noc;
					highIcon = R.drawable.indicator_yellow_noc_pressed;
					break;
				case slonce:
					lowIcon = R.drawable.indicator_yellow_slonce;
					highIcon = R.drawable.indicator_yellow_slonce_pressed;
					break;
				case przelacznik:
					lowIcon = R.drawable.indicator_yellow_przelacznik;
					highIcon = R.drawable.indicator_yellow_prawo_pressed;
					break;
				case przycisk:
					lowIcon = R.drawable.indicator_yellow_przycisk;
					highIcon = R.drawable.indicator_yellow_przycisk_pressed;
					break;
				case kolo:
					lowIcon = R.drawable.indicator_yellow_kolo;
					highIcon = R.drawable.indicator_yellow_kolo_pressed;
					break;
				case muzyka:
					lowIcon = R.drawable.indicator_yellow_muzyka;
					highIcon = R.drawable.indicator_yellow_muzyka_pressed;
					break;
				case wykrzyknik:
					lowIcon = R.drawable.indicator_yellow_wykrzyknik;
					highIcon = R.drawable.indicator_yellow_wykrzyknik_pressed;
					break;
				case ok:
					lowIcon = R.drawable.indicator_yellow_ok;
					highIcon = R.drawable.indicator_yellow_ok_pressed;
					break;
				case nieok:
					lowIcon = R.drawable.indicator_yellow_nieok;
					highIcon = R.drawable.indicator_yellow_nieok_pressed;
					break;
				case chopek:
					lowIcon = R.drawable.indicator_yellow_chopek;
					highIcon = R.drawable.indicator_yellow_chopek_pressed;
					break;
				case klucz:
					lowIcon = R.drawable.indicator_yellow_klucz;
					highIcon = R.drawable.indicator_yellow_klucz_pressed;
					break;
				case elezamek:
					lowIcon = R.drawable.indicator_yellow_elezamek;
					highIcon = R.drawable.indicator_yellow_elezamek_pressed;
					break;
				case optbarier:
					lowIcon = R.drawable.indicator_yellow_optbarier;
					highIcon = R.drawable.indicator_yellow_optbarier_pressed;
					break;
				case pieniadz:
					lowIcon = R.drawable.indicator_yellow_pieniadz;
					highIcon = R.drawable.indicator_yellow_pieniadz_pressed;
					break;
				case swiatlogl:
					lowIcon = R.drawable.indicator_yellow_swiatlogl;
					highIcon = R.drawable.indicator_yellow_swiatlogl_pressed;
					break;
				case termo:
					lowIcon = R.drawable.indicator_yellow_termo;
					highIcon = R.drawable.indicator_yellow_termo_pressed;
					break;
				case lewo:
					lowIcon = R.drawable.indicator_yellow_lewo;
					highIcon = R.drawable.indicator_yellow_lewo_pressed;
					break;
				case prawo:
					lowIcon = R.drawable.indicator_yellow_prawo;
					highIcon = R.drawable.indicator_yellow_prawo_pressed;
					break;
				case up:
					lowIcon = R.drawable.indicator_yellow_up;
					highIcon = R.drawable.indicator_yellow_up_pressed;
					break;
				case dol:
					lowIcon = R.drawable.indicator_yellow_dol;
					highIcon = R.drawable.indicator_yellow_dol_pressed;
					break;
				case wlacznik:
					lowIcon = R.drawable.indicator_yellow_wlacznik;
					highIcon = R.drawable.indicator_yellow_wlacznik_pressed;
					break;
				case fontanna:
					lowIcon = R.drawable.indicator_yellow_fontanna;
					highIcon = R.drawable.indicator_yellow_fontanna_pressed;
					break;
				case sms:
					lowIcon = R.drawable.indicator_yellow_sms;
					highIcon = R.drawable.indicator_yellow_sms_pressed;
					break;
				case gniazdko:
					lowIcon = R.drawable.indicator_yellow_gniazdko;
					highIcon = R.drawable.indicator_yellow_gniazdko_pressed;
					break;
				case lampka:
					lowIcon = R.drawable.indicator_yellow_lampka;
					highIcon = R.drawable.indicator_yellow_lampka_pressed;
					break;
				case zarowka:
					lowIcon = R.drawable.indicator_yellow_zarowka;
					highIcon = R.drawable.indicator_yellow_zarowka_pressed;
					break;
				case drzwi:
					lowIcon = R.drawable.indicator_yellow_drzwi;
					highIcon = R.drawable.indicator_yellow_drzwi_pressed;
					break;
				case okno:
					lowIcon = R.drawable.indicator_yellow_okno;
					highIcon = R.drawable.indicator_yellow_okno_pressed;
					break;
				case lock:
					lowIcon = R.drawable.indicator_yellow_lock;
					highIcon = R.drawable.indicator_yellow_lock_pressed;
					break;
				case reka:
					lowIcon = R.drawable.indicator_yellow_reka;
					highIcon = R.drawable.indicator_yellow_reka_pressed;
					break;
				case latarnia:
					lowIcon = R.drawable.indicator_yellow_latarnia;
					highIcon = R.drawable.indicator_yellow_latarnia_pressed;
					break;
				case odliczanie:
					lowIcon = R.drawable.indicator_yellow_odliczanie;
					highIcon = R.drawable.indicator_yellow_odliczanie_pressed;
					break;
				case ogien:
					lowIcon = R.drawable.indicator_yellow_ogien;
					highIcon = R.drawable.indicator_yellow_ogien_pressed;
					break;
				case oszczedn:
					lowIcon = R.drawable.indicator_yellow_oszczedn;
					highIcon = R.drawable.indicator_yellow_oszczedn_pressed;
					break;
				case woda:
					lowIcon = R.drawable.indicator_yellow_woda;
					highIcon = R.drawable.indicator_yellow_woda_pressed;
					break;
				case kamera:
					lowIcon = R.drawable.indicator_yellow_kamera;
					highIcon = R.drawable.indicator_yellow_kamera_pressed;
					break;
				case flash:
					lowIcon = R.drawable.indicator_yellow_flash;
					highIcon = R.drawable.indicator_yellow_flash_pressed;
					break;
				case zraszacz:
					lowIcon = R.drawable.indicator_yellow_zraszacz;
					highIcon = R.drawable.indicator_yellow_zraszacz_pressed;
					break;
				case zawor:
					lowIcon = R.drawable.indicator_yellow_zawor;
					highIcon = R.drawable.indicator_yellow_zawor_pressed;
					break;
				case pytajnik:
					lowIcon = R.drawable.indicator_yellow_pytajnik;
					highIcon = R.drawable.indicator_yellow_pytajnik_pressed;
					break;
				case ruch:
					lowIcon = R.drawable.indicator_yellow_ruch;
					highIcon = R.drawable.indicator_yellow_ruch_pressed;
					break;
				case alarm:
					lowIcon = R.drawable.indicator_yellow_alarm;
					highIcon = R.drawable.indicator_yellow_alarm_pressed;
					break;
				case zewnatrz:
					lowIcon = R.drawable.indicator_yellow_zewnatrz;
					highIcon = R.drawable.indicator_yellow_zewnatrz_pressed;
					break;
				case lupaplus:
					lowIcon = R.drawable.indicator_yellow_lupaplus;
					highIcon = R.drawable.indicator_yellow_lupaplus_pressed;
					break;
				case lupaminus:
					lowIcon = R.drawable.indicator_yellow_lupaminus;
					highIcon = R.drawable.indicator_yellow_lupaminus_pressed;
					break;
				// As in green, ogolna falls through to oswietlenie and both share the ogrzewanie
				// idle image.
				case ogolna:
				case oswietlenie:
					lowIcon = R.drawable.indicator_yellow_ogrzewanie;
					highIcon = R.drawable.indicator_yellow_alarm_pressed;
					break;
				case ogrzewanie:
					lowIcon = R.drawable.indicator_yellow_ogrzewanie;
					highIcon = R.drawable.indicator_yellow_ogrzewanie_pressed;
					break;
				}
				// Needed for the same reason as the green break, to keep the red branch from
				// running after a yellow match.
				break;
			// Red branch. It follows the green pairing under the red prefix except in the cases
			// noted below.
			case czerwony:
				switch (((IndicatorInfo) info).icon) {
				case brama:
					lowIcon = R.drawable.indicator_red_brama;
					highIcon = R.drawable.indicator_red_brama_pressed;
					break;
				case wentylacja:
					lowIcon = R.drawable.indicator_red_wentylator;
					highIcon = R.drawable.indicator_red_wentylator_pressed;
					break;
				case klimatyzacja:
					lowIcon = R.drawable.indicator_red_klucz;
					highIcon = R.drawable.indicator_red_alarm;
					break;
				case wykres:
					lowIcon = R.drawable.indicator_red_wykres;
					highIcon = R.drawable.indicator_red_wykres_pressed;
					break;
				case rolety:
					lowIcon = R.drawable.indicator_red_rolety;
					highIcon = R.drawable.indicator_red_rolety_pressed;
					break;
				case noc:
					lowIcon = R.drawable.indicator_red_noc;
					highIcon = R.drawable.indicator_red_noc_pressed;
					break;
				case slonce:
					lowIcon = R.drawable.indicator_red_slonce;
					highIcon = R.drawable.indicator_red_slonce_pressed;
					break;
				case przelacznik:
					lowIcon = R.drawable.indicator_red_przelacznik;
					highIcon = R.drawable.indicator_red_prawo_pressed;
					break;
				case przycisk:
					lowIcon = R.drawable.indicator_red_przycisk;
					highIcon = R.drawable.indicator_red_przycisk_pressed;
					break;
				case kolo:
					lowIcon = R.drawable.indicator_red_kolo;
					highIcon = R.drawable.indicator_red_kolo_pressed;
					break;
				case muzyka:
					lowIcon = R.drawable.indicator_red_muzyka;
					highIcon = R.drawable.indicator_red_muzyka_pressed;
					break;
				case wykrzyknik:
					lowIcon = R.drawable.indicator_red_wykrzyknik;
					highIcon = R.drawable.indicator_red_wykrzyknik_pressed;
					break;
				case ok:
					lowIcon = R.drawable.indicator_red_ok;
					highIcon = R.drawable.indicator_red_ok_pressed;
					break;
				case nieok:
					lowIcon = R.drawable.indicator_red_nieok;
					highIcon = R.drawable.indicator_red_nieok_pressed;
					break;
				case chopek:
					lowIcon = R.drawable.indicator_red_chopek;
					highIcon = R.drawable.indicator_red_chopek_pressed;
					break;
				case klucz:
					lowIcon = R.drawable.indicator_red_klucz;
					highIcon = R.drawable.indicator_red_klucz_pressed;
					break;
				case elezamek:
					lowIcon = R.drawable.indicator_red_elezamek;
					highIcon = R.drawable.indicator_red_elezamek_pressed;
					break;
				case optbarier:
					lowIcon = R.drawable.indicator_red_optbarier;
					highIcon = R.drawable.indicator_red_optbarier_pressed;
					break;
				case pieniadz:
					lowIcon = R.drawable.indicator_red_pieniadz;
					highIcon = R.drawable.indicator_red_pieniadz_pressed;
					break;
				case swiatlogl:
					lowIcon = R.drawable.indicator_red_swiatlogl;
					highIcon = R.drawable.indicator_red_swiatlogl_pressed;
					break;
				case termo:
					lowIcon = R.drawable.indicator_red_termo;
					highIcon = R.drawable.indicator_red_termo_pressed;
					break;
				case lewo:
					lowIcon = R.drawable.indicator_red_lewo;
					highIcon = R.drawable.indicator_red_lewo_pressed;
					break;
				case prawo:
					lowIcon = R.drawable.indicator_red_prawo;
					highIcon = R.drawable.indicator_red_prawo_pressed;
					break;
				case up:
					lowIcon = R.drawable.indicator_red_up;
					highIcon = R.drawable.indicator_red_up_pressed;
					break;
				case dol:
					lowIcon = R.drawable.indicator_red_dol;
					highIcon = R.drawable.indicator_red_dol_pressed;
					break;
				case wlacznik:
					lowIcon = R.drawable.indicator_red_wlacznik;
					highIcon = R.drawable.indicator_red_wlacznik_pressed;
					break;
				case fontanna:
					lowIcon = R.drawable.indicator_red_fontanna;
					highIcon = R.drawable.indicator_red_fontanna_pressed;
					break;
				case sms:
					lowIcon = R.drawable.indicator_red_sms;
					highIcon = R.drawable.indicator_red_sms_pressed;
					break;
				case gniazdko:
					lowIcon = R.drawable.indicator_red_gniazdko;
					highIcon = R.drawable.indicator_red_gniazdko_pressed;
					break;
				case lampka:
					lowIcon = R.drawable.indicator_red_lampka;
					highIcon = R.drawable.indicator_red_lampka_pressed;
					break;
				case zarowka:
					lowIcon = R.drawable.indicator_red_zarowka;
					highIcon = R.drawable.indicator_red_zarowka_pressed;
					break;
				case drzwi:
					lowIcon = R.drawable.indicator_red_drzwi;
					highIcon = R.drawable.indicator_red_drzwi_pressed;
					break;
				case okno:
					lowIcon = R.drawable.indicator_red_okno;
					highIcon = R.drawable.indicator_red_okno_pressed;
					break;
				case lock:
					lowIcon = R.drawable.indicator_red_lock;
					highIcon = R.drawable.indicator_red_lock_pressed;
					break;
				case reka:
					lowIcon = R.drawable.indicator_red_reka;
					highIcon = R.drawable.indicator_red_reka_pressed;
					break;
				case latarnia:
					lowIcon = R.drawable.indicator_red_latarnia;
					highIcon = R.drawable.indicator_red_latarnia_pressed;
					break;
				case odliczanie:
					lowIcon = R.drawable.indicator_red_odliczanie;
					highIcon = R.drawable.indicator_red_odliczanie_pressed;
					break;
				case ogien:
					lowIcon = R.drawable.indicator_red_ogien;
					highIcon = R.drawable.indicator_red_ogien_pressed;
					break;
				case oszczedn:
					lowIcon = R.drawable.indicator_red_oszczedn;
					highIcon = R.drawable.indicator_red_oszczedn_pressed;
					break;
				case woda:
					lowIcon = R.drawable.indicator_red_woda;
					highIcon = R.drawable.indicator_red_woda_pressed;
					break;
				case kamera:
					lowIcon = R.drawable.indicator_red_kamera;
					highIcon = R.drawable.indicator_red_kamera_pressed;
					break;
				case flash:
					lowIcon = R.drawable.indicator_red_flash;
					highIcon = R.drawable.indicator_red_flash_pressed;
					break;
				case zraszacz:
					lowIcon = R.drawable.indicator_red_zraszacz;
					highIcon = R.drawable.indicator_red_zraszacz_pressed;
					break;
				case zawor:
					lowIcon = R.drawable.indicator_red_zawor;
					highIcon = R.drawable.indicator_red_zawor_pressed;
					break;
				case pytajnik:
					lowIcon = R.drawable.indicator_red_pytajnik;
					highIcon = R.drawable.indicator_red_pytajnik_pressed;
					break;
				case ruch:
					lowIcon = R.drawable.indicator_red_ruch;
					highIcon = R.drawable.indicator_red_ruch_pressed;
					break;
				case alarm:
					lowIcon = R.drawable.indicator_red_alarm;
					highIcon = R.drawable.indicator_red_alarm_pressed;
					break;
				case zewnatrz:
					lowIcon = R.drawable.indicator_red_zewnatrz;
					highIcon = R.drawable.indicator_red_zewnatrz_pressed;
					break;
				case lupaplus:
					lowIcon = R.drawable.indicator_red_lupaplus;
					highIcon = R.drawable.indicator_red_lupaplus_pressed;
					break;
				case lupaminus:
					lowIcon = R.drawable.indicator_red_lupaminus;
					highIcon = R.drawable.indicator_red_lupaminus_pressed;
					break;
				// In red, the shared ogolna and oswietlenie case uses indicator_red_alarm, not a
				// _pressed name, as the image for the on frame.
				case ogolna:
				case oswietlenie:
					lowIcon = R.drawable.indicator_red_ogrzewanie;
					highIcon = R.drawable.indicator_red_alarm;
					break;
				case ogrzewanie:
					lowIcon = R.drawable.indicator_red_ogrzewanie;
					highIcon = R.drawable.indicator_red_ogrzewanie_pressed;
					break;
				}
				// Ends the red branch so the violet assignments do not overwrite the red ids.
				break;
			// Violet branch, using the violet prefix. Unlike the other colours, ogolna and
			// oswietlenie have separate cases here.
			case fioletowy:
				switch (((IndicatorInfo) info).icon) {
				case brama:
					lowIcon = R.drawable.indicator_violet_brama;
					highIcon = R.drawable.indicator_violet_brama_pressed;
					break;
				case wentylacja:
					lowIcon = R.drawable.indicator_violet_wentylator;
					highIcon = R.drawable.indicator_violet_wentylator_pressed;
					break;
				case klimatyzacja:
					lowIcon = R.drawable.indicator_violet_klucz;
					highIcon = R.drawable.indicator_violet_alarm;
					break;
				case wykres:
					lowIcon = R.drawable.indicator_violet_wykres;
					highIcon = R.drawable.indicator_violet_wykres_pressed;
					break;
				case rolety:
					lowIcon = R.drawable.indicator_violet_rolety;
					highIcon = R.drawable.indicator_violet_rolety_pressed;
					break;
				case noc:
					lowIcon = R.drawable.indicator_violet_noc;
					highIcon = R.drawable.indicator_violet_noc_pressed;
					break;
				case slonce:
					lowIcon = R.drawable.indicator_violet_slonce;
					highIcon = R.drawable.indicator_violet_slonce_pressed;
					break;
				case przelacznik:
					lowIcon = R.drawable.indicator_violet_przelacznik;
					highIcon = R.drawable.indicator_violet_prawo_pressed;
					break;
				case przycisk:
					lowIcon = R.drawable.indicator_violet_przycisk;
					highIcon = R.drawable.indicator_violet_przycisk_pressed;
					break;
				case kolo:
					lowIcon = R.drawable.indicator_violet_kolo;
					highIcon = R.drawable.indicator_violet_kolo_pressed;
					break;
				case muzyka:
					lowIcon = R.drawable.indicator_violet_muzyka;
					highIcon = R.drawable.indicator_violet_muzyka_pressed;
					break;
				case wykrzyknik:
					lowIcon = R.drawable.indicator_violet_wykrzyknik;
					highIcon = R.drawable.indicator_violet_wykrzyknik_pressed;
					break;
				case ok:
					lowIcon = R.drawable.indicator_violet_ok;
					highIcon = R.drawable.indicator_violet_ok_pressed;
					break;
				case nieok:
					lowIcon = R.drawable.indicator_violet_nieok;
					highIcon = R.drawable.indicator_violet_nieok_pressed;
					break;
				case chopek:
					lowIcon = R.drawable.indicator_violet_chopek;
					highIcon = R.drawable.indicator_violet_chopek_pressed;
					break;
				case klucz:
					lowIcon = R.drawable.indicator_violet_klucz;
					highIcon = R.drawable.indicator_violet_klucz_pressed;
					break;
				case elezamek:
					lowIcon = R.drawable.indicator_violet_elezamek;
					highIcon = R.drawable.indicator_violet_elezamek_pressed;
					break;
				case optbarier:
					lowIcon = R.drawable.indicator_violet_optbarier;
					highIcon = R.drawable.indicator_violet_optbarier_pressed;
					break;
				case pieniadz:
					lowIcon = R.drawable.indicator_violet_pieniadz;
					highIcon = R.drawable.indicator_violet_pieniadz_pressed;
					break;
				case swiatlogl:
					lowIcon = R.drawable.indicator_violet_swiatlogl;
					highIcon = R.drawable.indicator_violet_swiatlogl_pressed;
					break;
				case termo:
					lowIcon = R.drawable.indicator_violet_termo;
					highIcon = R.drawable.indicator_violet_termo_pressed;
					break;
				case lewo:
					lowIcon = R.drawable.indicator_violet_lewo;
					highIcon = R.drawable.indicator_violet_lewo_pressed;
					break;
				case prawo:
					lowIcon = R.drawable.indicator_violet_prawo;
					highIcon = R.drawable.indicator_violet_prawo_pressed;
					break;
				case up:
					lowIcon = R.drawable.indicator_violet_up;
					highIcon = R.drawable.indicator_violet_up_pressed;
					break;
				case dol:
					lowIcon = R.drawable.indicator_violet_dol;
					highIcon = R.drawable.indicator_violet_dol_pressed;
					break;
				case wlacznik:
					lowIcon = R.drawable.indicator_violet_wlacznik;
					highIcon = R.drawable.indicator_violet_wlacznik_pressed;
					break;
				case fontanna:
					lowIcon = R.drawable.indicator_violet_fontanna;
					highIcon = R.drawable.indicator_violet_fontanna_pressed;
					break;
				case sms:
					lowIcon = R.drawable.indicator_violet_sms;
					highIcon = R.drawable.indicator_violet_sms_pressed;
					break;
				case gniazdko:
					lowIcon = R.drawable.indicator_violet_gniazdko;
					highIcon = R.drawable.indicator_violet_gniazdko_pressed;
					break;
				case lampka:
					lowIcon = R.drawable.indicator_violet_lampka;
					highIcon = R.drawable.indicator_violet_lampka_pressed;
					break;
				case zarowka:
					lowIcon = R.drawable.indicator_violet_zarowka;
					highIcon = R.drawable.indicator_violet_zarowka_pressed;
					break;
				case drzwi:
					lowIcon = R.drawable.indicator_violet_drzwi;
					highIcon = R.drawable.indicator_violet_drzwi_pressed;
					break;
				case okno:
					lowIcon = R.drawable.indicator_violet_okno;
					highIcon = R.drawable.indicator_violet_okno_pressed;
					break;
				case lock:
					lowIcon = R.drawable.indicator_violet_lock;
					highIcon = R.drawable.indicator_violet_lock_pressed;
					break;
				case reka:
					lowIcon = R.drawable.indicator_violet_reka;
					highIcon = R.drawable.indicator_violet_reka_pressed;
					break;
				case latarnia:
					lowIcon = R.drawable.indicator_violet_latarnia;
					highIcon = R.drawable.indicator_violet_latarnia_pressed;
					break;
				case odliczanie:
					lowIcon = R.drawable.indicator_violet_odliczanie;
					highIcon = R.drawable.indicator_violet_odliczanie_pressed;
					break;
				case ogien:
					lowIcon = R.drawable.indicator_violet_ogien;
					highIcon = R.drawable.indicator_violet_ogien_pressed;
					break;
				case oszczedn:
					lowIcon = R.drawable.indicator_violet_oszczedn;
					highIcon = R.drawable.indicator_violet_oszczedn_pressed;
					break;
				case woda:
					lowIcon = R.drawable.indicator_violet_woda;
					highIcon = R.drawable.indicator_violet_woda_pressed;
					break;
				case kamera:
					lowIcon = R.drawable.indicator_violet_kamera;
					highIcon = R.drawable.indicator_violet_kamera_pressed;
					break;
				case flash:
					lowIcon = R.drawable.indicator_violet_flash;
					highIcon = R.drawable.indicator_violet_flash_pressed;
					break;
				case zraszacz:
					lowIcon = R.drawable.indicator_violet_zraszacz;
					highIcon = R.drawable.indicator_violet_zraszacz_pressed;
					break;
				case zawor:
					lowIcon = R.drawable.indicator_violet_zawor;
					highIcon = R.drawable.indicator_violet_zawor_pressed;
					break;
				case pytajnik:
					lowIcon = R.drawable.indicator_violet_pytajnik;
					highIcon = R.drawable.indicator_violet_pytajnik_pressed;
					break;
				case ruch:
					lowIcon = R.drawable.indicator_violet_ruch;
					highIcon = R.drawable.indicator_violet_ruch_pressed;
					break;
				case alarm:
					lowIcon = R.drawable.indicator_violet_alarm;
					highIcon = R.drawable.indicator_violet_alarm_pressed;
					break;
				case zewnatrz:
					lowIcon = R.drawable.indicator_violet_zewnatrz;
					highIcon = R.drawable.indicator_violet_zewnatrz_pressed;
					break;
				case lupaplus:
					lowIcon = R.drawable.indicator_violet_lupaplus;
					highIcon = R.drawable.indicator_violet_lupaplus_pressed;
					break;
				case lupaminus:
					lowIcon = R.drawable.indicator_violet_lupaminus;
					highIcon = R.drawable.indicator_violet_lupaminus_pressed;
					break;
				// Only the violet branch gives ogolna its own case. It loads the klucz idle image
				// rather than ogrzewanie, with the alarm pressed image.
				case ogolna:
					lowIcon = R.drawable.indicator_violet_klucz;
					highIcon = R.drawable.indicator_violet_alarm_pressed;
					break;
				// oswietlenie in violet matches what the other colours give both ogolna and
				// oswietlenie: the ogrzewanie idle image with the alarm pressed image.
				case oswietlenie:
					lowIcon = R.drawable.indicator_violet_ogrzewanie;
					highIcon = R.drawable.indicator_violet_alarm_pressed;
					break;
				case ogrzewanie:
					lowIcon = R.drawable.indicator_violet_ogrzewanie;
					highIcon = R.drawable.indicator_violet_ogrzewanie_pressed;
					break;
				}
				// Ends the violet branch before the blue case.
				break;
			// Blue branch, the last colour case. No default exists, so any other colour value
			// leaves both ids at 0.
			case niebieski:
				switch (((IndicatorInfo) info).icon) {
				case brama:
					lowIcon = R.drawable.indicator_blue_brama;
					highIcon = R.drawable.indicator_blue_brama_pressed;
					break;
				case wentylacja:
					lowIcon = R.drawable.indicator_blue_wentylator;
					highIcon = R.drawable.indicator_blue_wentylator_pressed;
					break;
				case klimatyzacja:
					lowIcon = R.drawable.indicator_blue_klucz;
					highIcon = R.drawable.indicator_blue_alarm_pressed;
					break;
				case wykres:
					lowIcon = R.drawable.indicator_blue_wykres;
					highIcon = R.drawable.indicator_blue_wykres_pressed;
					break;
				case rolety:
					lowIcon = R.drawable.indicator_blue_rolety;
					highIcon = R.drawable.indicator_blue_rolety_pressed;
					break;
				case noc:
					lowIcon = R.drawable.indicator_blue_noc;
					highIcon = R.drawable.indicator_blue_noc_pressed;
					break;
				case slonce:
					lowIcon = R.drawable.indicator_blue_slonce;
					highIcon = R.drawable.indicator_blue_slonce_pressed;
					break;
				case przelacznik:
					lowIcon = R.drawable.indicator_blue_przelacznik;
					highIcon = R.drawable.indicator_blue_prawo_pressed;
					break;
				case przycisk:
					lowIcon = R.drawable.indicator_blue_przycisk;
					highIcon = R.drawable.indicator_blue_przycisk_pressed;
					break;
				case kolo:
					lowIcon = R.drawable.indicator_blue_kolo;
					highIcon = R.drawable.indicator_blue_kolo_pressed;
					break;
				case muzyka:
					lowIcon = R.drawable.indicator_blue_muzyka;
					highIcon = R.drawable.indicator_blue_muzyka_pressed;
					break;
				case wykrzyknik:
					lowIcon = R.drawable.indicator_blue_wykrzyknik;
					highIcon = R.drawable.indicator_blue_wykrzyknik_pressed;
					break;
				case ok:
					lowIcon = R.drawable.indicator_blue_ok;
					highIcon = R.drawable.indicator_blue_ok_pressed;
					break;
				case nieok:
					lowIcon = R.drawable.indicator_blue_nieok;
					highIcon = R.drawable.indicator_blue_nieok_pressed;
					break;
				case chopek:
					lowIcon = R.drawable.indicator_blue_chopek;
					highIcon = R.drawable.indicator_blue_chopek_pressed;
					break;
				case klucz:
					lowIcon = R.drawable.indicator_blue_klucz;
					highIcon = R.drawable.indicator_blue_klucz_pressed;
					break;
				case elezamek:
					lowIcon = R.drawable.indicator_blue_elezamek;
					highIcon = R.drawable.indicator_blue_elezamek_pressed;
					break;
				case optbarier:
					lowIcon = R.drawable.indicator_blue_optbarier;
					highIcon = R.drawable.indicator_blue_optbarier_pressed;
					break;
				case pieniadz:
					lowIcon = R.drawable.indicator_blue_pieniadz;
					highIcon = R.drawable.indicator_blue_pieniadz_pressed;
					break;
				case swiatlogl:
					lowIcon = R.drawable.indicator_blue_swiatlogl;
					highIcon = R.drawable.indicator_blue_swiatlogl_pressed;
					break;
				case termo:
					lowIcon = R.drawable.indicator_blue_termo;
					highIcon = R.drawable.indicator_blue_termo_pressed;
					break;
				case lewo:
					lowIcon = R.drawable.indicator_blue_lewo;
					highIcon = R.drawable.indicator_blue_lewo_pressed;
					break;
				case prawo:
					lowIcon = R.drawable.indicator_blue_prawo;
					highIcon = R.drawable.indicator_blue_prawo_pressed;
					break;
				case up:
					lowIcon = R.drawable.indicator_blue_up;
					highIcon = R.drawable.indicator_blue_up_pressed;
					break;
				case dol:
					lowIcon = R.drawable.indicator_blue_dol;
					highIcon = R.drawable.indicator_blue_dol_pressed;
					break;
				case wlacznik:
					lowIcon = R.drawable.indicator_blue_wlacznik;
					highIcon = R.drawable.indicator_blue_wlacznik_pressed;
					break;
				case fontanna:
					lowIcon = R.drawable.indicator_blue_fontanna;
					highIcon = R.drawable.indicator_blue_fontanna_pressed;
					break;
				case sms:
					lowIcon = R.drawable.indicator_blue_sms;
					highIcon = R.drawable.indicator_blue_sms_pressed;
					break;
				case gniazdko:
					lowIcon = R.drawable.indicator_blue_gniazdko;
					highIcon = R.drawable.indicator_blue_gniazdko_pressed;
					break;
				case lampka:
					lowIcon = R.drawable.indicator_blue_lampka;
					highIcon = R.drawable.indicator_blue_lampka_pressed;
					break;
				case zarowka:
					lowIcon = R.drawable.indicator_blue_zarowka;
					highIcon = R.drawable.indicator_blue_zarowka_pressed;
					break;
				case drzwi:
					lowIcon = R.drawable.indicator_blue_drzwi;
					highIcon = R.drawable.indicator_blue_drzwi_pressed;
					break;
				case okno:
					lowIcon = R.drawable.indicator_blue_okno;
					highIcon = R.drawable.indicator_blue_okno_pressed;
					break;
				case lock:
					lowIcon = R.drawable.indicator_blue_lock;
					highIcon = R.drawable.indicator_blue_lock_pressed;
					break;
				case reka:
					lowIcon = R.drawable.indicator_blue_reka;
					highIcon = R.drawable.indicator_blue_reka_pressed;
					break;
				case latarnia:
					lowIcon = R.drawable.indicator_blue_latarnia;
					highIcon = R.drawable.indicator_blue_latarnia_pressed;
					break;
				case odliczanie:
					lowIcon = R.drawable.indicator_blue_odliczanie;
					highIcon = R.drawable.indicator_blue_odliczanie_pressed;
					break;
				case ogien:
					lowIcon = R.drawable.indicator_blue_ogien;
					highIcon = R.drawable.indicator_blue_ogien_pressed;
					break;
				case oszczedn:
					lowIcon = R.drawable.indicator_blue_oszczedn;
					highIcon = R.drawable.indicator_blue_oszczedn_pressed;
					break;
				case woda:
					lowIcon = R.drawable.indicator_blue_woda;
					highIcon = R.drawable.indicator_blue_woda_pressed;
					break;
				case kamera:
					lowIcon = R.drawable.indicator_blue_kamera;
					highIcon = R.drawable.indicator_blue_kamera_pressed;
					break;
				case flash:
					lowIcon = R.drawable.indicator_blue_flash;
					highIcon = R.drawable.indicator_blue_flash_pressed;
					break;
				case zraszacz:
					lowIcon = R.drawable.indicator_blue_zraszacz;
					highIcon = R.drawable.indicator_blue_zraszacz_pressed;
					break;
				case zawor:
					lowIcon = R.drawable.indicator_blue_zawor;
					highIcon = R.drawable.indicator_blue_zawor_pressed;
					break;
				case pytajnik:
					lowIcon = R.drawable.indicator_blue_pytajnik;
					highIcon = R.drawable.indicator_blue_pytajnik_pressed;
					break;
				case ruch:
					lowIcon = R.drawable.indicator_blue_ruch;
					highIcon = R.drawable.indicator_blue_ruch_pressed;
					break;
				case alarm:
					lowIcon = R.drawable.indicator_blue_alarm;
					highIcon = R.drawable.indicator_blue_alarm_pressed;
					break;
				case zewnatrz:
					lowIcon = R.drawable.indicator_blue_zewnatrz;
					highIcon = R.drawable.indicator_blue_zewnatrz_pressed;
					break;
				case lupaplus:
					lowIcon = R.drawable.indicator_blue_lupaplus;
					highIcon = R.drawable.indicator_blue_lupaplus_pressed;
					break;
				case lupaminus:
					lowIcon = R.drawable.indicator_blue_lupaminus;
					highIcon = R.drawable.indicator_blue_lupaminus_pressed;
					break;
				// As in green and yellow, ogolna falls through to oswietlenie, sharing the
				// ogrzewanie idle image and the alarm pressed image.
				case ogolna:
				case oswietlenie:
					lowIcon = R.drawable.indicator_blue_ogrzewanie;
					highIcon = R.drawable.indicator_blue_alarm_pressed;
					break;
				case ogrzewanie:
					lowIcon = R.drawable.indicator_blue_ogrzewanie;
					highIcon = R.drawable.indicator_blue_ogrzewanie_pressed;
					break;
				}
				break;
			}
		} catch (ClassCastException e) {
			// Logs an error under the tag shown and carries on. The tile is still built, only
			// without a colour-specific icon.
			android.logging.util.Logger.error("TIndicatorViewBase", "Blad rzutowania klas!");
			// Both ids are 0 after this, the same outcome as an unmatched colour or icon, so the
			// loaders below always receive a defined pair.
			highIcon = 0;
			lowIcon = 0;
		}

		// Off set, first the left cap: the shared left image at full bar height and sideWidth
		// wide. These loads run whether or not an icon was found.
		loadOffLeft(gl, getContext(),
				R.drawable.indicator_left, indicatorSize, sideWidth);
		loadOffRight(gl, getContext(),
				R.drawable.indicator_right, indicatorSize, sideWidth);
		// The middle strip fills the width left between the two caps. Example: bounds width 400
		// gives 400 - 6 * 2 = 388. A tile narrower than 12 gives a negative width.
		loadOffCenter(gl, getContext(),
				R.drawable.indicator_middle, indicatorSize, bounds.width() - sideWidth * 2);
		// The idle icon is drawn iconWidth (69) wide, the same width that the text offset
		// reserves for it. It may be id 0 if no case matched.
		loadOffFrame(gl, getContext(), lowIcon, indicatorSize, iconWidth);

		// On set. It uses the same three bar images and sizes as the off set, loaded in the order
		// left, centre, right. Only the frame drawable differs from the off set.
		loadOnLeft(gl, getContext(),
				R.drawable.indicator_left, indicatorSize, sideWidth);
		loadOnCenter(gl, getContext(),
				R.drawable.indicator_middle, indicatorSize, bounds.width() - sideWidth * 2);
		loadOnRight(gl, getContext(),
				R.drawable.indicator_right, indicatorSize, sideWidth);
		// The pressed icon, with the same height and width as the idle one. It is 0 when no case
		// matched or the cast failed.
		loadOnFrame(gl, getContext(), highIcon, indicatorSize, iconWidth);

		// The parent's text loading runs last, after all eight image loads.
		super.loadText(gl);
	}

	/**
	 * Replaces the caller's width with the text area width. It then moves the highlight offset
	 * pixels left of position[0] and 10 pixels below position[1].
	 */
	@Override
	protected void drawHighlight(GL10 gl, String text, int width) {
		// Same width formula as drawLabel. For bounds width 400 the highlight text is limited to
		// 291 pixels.
		super.drawHighlight(gl, text, (bounds.width() - (textPadding * 2))
				- iconWidth - textGap);

		float offset = (bounds.width() / 2 - textPadding - iconWidth - textGap);
		// For width 400 and position (0, 0, 0), the highlight goes to (-106, -10, 0).
		highlight.setPosition(position[0] - offset, position[1] - 10.0f, position[2]);
	}

	/**
	 * Mirror of drawHighlight for the highlight label. The width is the same, but the label is
	 * placed 10 pixels above position[1].
	 */
	@Override
	protected void drawHighlightLabel(GL10 gl, String text, int width) {
		super.drawHighlightLabel(gl, text, (bounds.width() - (textPadding * 2))
				- iconWidth - textGap);

		float offset = (bounds.width() / 2 - textPadding - iconWidth - textGap);
		// For width 400 and position (0, 0, 0), the highlight label goes to (-106, 10, 0).
		highlightLabel.setPosition(position[0] - offset, position[1] + 10.0f, position[2]);
	}

	/**
	 * Places the highlight as setLabelPosition places the label, with the left edge at the text
	 * start and z forced to 0. It also adds 10 to y. Example: x = 0, y = 0, width 400, highlight
	 * width 60 gives (-76, 10, 0).
	 */
	@Override
	protected void setHighlightPosition(float x, float y, float z) {
		float offset = bounds.width() / 2 - textPadding - iconWidth - textGap;
		float len = highlight.getWidth();
		super.setHighlightPosition(x - (offset - (len / 2)), y + 10.0f, 0);
	}

	/**
	 * Same horizontal rule as setHighlightPosition but subtracts 10 from y. Example: x = 0, y = 0,
	 * width 400, label width 120 gives (-46, -10, 0).
	 */
	@Override
	protected void setHighlightLabelPosition(float x, float y, float z) {
		float offset = bounds.width() / 2 - textPadding - iconWidth - textGap;
		float len = highlightLabel.getWidth();
		super.setHighlightLabelPosition(x - (offset - (len / 2)), y - 10.0f, 0);
	}
}
