/*
 * Builds an OpenGL button widget drawn as a left cap, a stretched middle strip and a right cap,
 * with an icon frame and a text label on top. There are two texture sets, one for the unpressed
 * state and one for the pressed state. loadText looks up the icon drawable pair from the
 * ButtonControl's color and icon, loads all eight textures through the inherited loaders, and then
 * hands over to Widget's own loadText. The layout overrides share five static constants, so the
 * label width, label offset and frame offset all follow from bounds.width() by integer arithmetic.
 * info must be a ButtonControl for an icon to be chosen; a failed cast is logged and leaves both
 * icon ids at 0.
 */
package pl.pelsanix.buttons;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.render.IndicatorState;
import pl.pelsanix.render.Widget;

/**
 * Abstract, so only subclasses are ever built. It holds no per-instance state of its own: every
 * size it uses comes from the five static constants below or from the bounds and info fields it
 * inherits. A subclass override of loadText, drawLabel or the position setters that does not call
 * through here loses the texture loads or the label placement these methods perform.
 */
public abstract class ButtonViewBase extends Widget {
    /**
     * Height passed to each of the eight texture loads in loadText, covering both caps, the middle
     * strip and the icon frame in both states. It is also the value getButtonHeight returns. It is
     * static and nothing in this class assigns it after initialisation, so every button and every
     * caller of getButtonHeight sees 64.
     */
    static private int buttonHeight = 64;
    /**
     * Width of each end cap. The middle strip is loaded at bounds.width() minus twice this, so the
     * three pieces together span the full bounds width: a 300-wide button gets caps of 6 and a
     * strip of 288, and 6 + 288 + 6 = 300. Changing this value changes the strip width in both
     * states at once.
     */
    static private int edgeWidth = 6;
    /**
     * Width given to the icon frame texture in both states. It is also subtracted, together with
     * sidePadding and textGap, from the room left for the label text and from the label's x
     * offset. Widening the icon therefore narrows the text area and moves the text.
     */
    static private int iconWidth = 69;
    /**
     * Padding subtracted twice in the label width that drawLabel passes up, and once in the label
     * offset. As a short it is promoted to int in those expressions, so the results are plain int
     * arithmetic with no rounding of their own.
     */
    static private short sidePadding = 15;
    /**
     * Gap subtracted once from both the label width and the label offset. With the current values,
     * the constants removed by the label math sum to 15 + 69 + 10 = 94 for the offset, and to 2 *
     * 15 + 69 + 10 = 109 for the width.
     */
    static private short textGap = 10;

    /**
     * Static, so code can read the shared height without a button instance. It returns the same
     * value that loadText passes as the height of every texture.
     */
    public static int getButtonHeight() {
        return buttonHeight;
    }

    /**
     * The button's id is the address field of the inherited info object, returned as is with no
     * range check. Two buttons whose info objects hold the same address report the same id.
     */
    public int getButtonId() {
        return info.address;
    }

    /**
     * Places the label relative to dx. It subtracts the same offset drawLabel uses (bounds.width()
     * / 2 - 94 with the current constants), then adds half the label's current width. With a width
     * of 300 and a label 100 wide, the x passed up is 50 + (dx - 56) = dx - 6. dy passes through
     * unchanged, and the z handed to the superclass is 0. getLabel() must return a label here,
     * since its width is read before the superclass is called.
     */
    @Override
    protected void setLabelPosition(float dx, float dy, float dz) {
        // The bracketed offset is int arithmetic: bounds.width() / 2 truncates, so widths 300 and
        // 301 both give 150, and 150 - 15 - 69 - 10 = 56. Only the half label width is computed as
        // a float, because of the 2.0F divisor, and subtracting the int offset from dx also yields
        // a float.
        super.setLabelPosition(getLabel().getWidth() / 2.0F +
                (dx - (bounds.width() / 2 - sidePadding - iconWidth - textGap)), dy, 0);
    }

    /**
     * Passes bounds, context and indicator state straight to Widget and adds nothing of its own.
     * Every later width calculation in this class reads bounds.width() from that inherited field.
     */
    public ButtonViewBase(Rect bounds, Context context, IndicatorState indicatorState) {
        super(bounds, context, indicatorState);
    }

    /**
     * Only delegates to Widget.draw, so what appears on screen comes from the textures loadText
     * loaded and the positions the overrides here set.
     */
    @Override
    public void draw(GL10 gl) {
        super.draw(gl);
    }

    /**
     * Draws the label through the superclass, then moves it. The order matters: the position is
     * written after super.drawLabel returns, so it is the position the label holds when this
     * method ends. The str argument passes through unchanged, but the caller's width argument is
     * replaced by a width computed from bounds.
     */
    @Override
    protected void drawLabel(GL10 gl, String str, int width) {
        // The width argument is not used. The label gets the space left after padding on both
        // sides, the icon and the gap: bounds.width() - 109 with the current constants. A 300-wide
        // button gives 191 and a 200-wide one gives 91. Any width of 109 or less gives zero or a
        // negative value.
        super.drawLabel(gl, str, bounds.width() - sidePadding * 2 - iconWidth - textGap);
        // Amount the label is moved left of the widget's own x, computed in int math and then
        // widened to float. For a width of 300 it is 300 / 2 - 94 = 56, and for 200 it is 100 - 94
        // = 6. For widths below 188 it turns negative, and the label is moved right instead.
        float offset = bounds.width() / 2 - sidePadding - iconWidth - textGap;
        // Only x changes, to position[0] - offset; y and z are copied from the widget's own
        // position array. Unlike setLabelPosition, no half label width is added here, so the two
        // methods put the label at different x values whenever its width is not zero.
        getLabel().setPosition(this.position[0] - offset, this.position[1], this.position[2]);
    }

    /**
     * This shifts the icon frames toward the left side of the button by an amount that
     * grows with the button width.
     */
    @Override
    protected void setFramePositions(float dx, float dy, float dz) {
        // This moves the frames left by half the button width less 44, in int math.
        // With width 300 the result is dx - 106. dy and dz pass through unchanged.
        super.setFramePositions(dx - (bounds.width() / 2 - 44), dy, dz);
    }

    /**
     * Resolves the icon drawable pair, loads the four unpressed textures and then the four pressed
     * ones, and only then calls Widget.loadText. Each load needs the GL10 passed in, and the
     * drawables and widths given to the loaders are fixed by info and bounds as they stand at this
     * call. A later change to the color, icon or width therefore reaches the textures only through
     * another call.
     */
    @Override
    public void loadText(GL10 gl) {
        // Drawable id for the unpressed icon frame. It starts at 0 and stays 0 if the color or
        // icon matches no case, or if the cast fails; that 0 is then passed to loadOffFrame as is.
        int offTextureIcon = 0;
        // Drawable id for the pressed icon frame. Every branch sets it in the same place as
        // offTextureIcon, so the two always come from the same color and icon, and they stay 0
        // together.
        int onTextureIcon = 0;

        // Only ClassCastException is caught, which covers info not being a ButtonControl. The
        // first cast, in the outer switch, throws before either id is written, so the catch always
        // starts from both ids at 0.
        try {
            // First level of the lookup: the color chooses the drawable family, and the resource
            // names show the families are blue, red, green, violet and yellow. As with any enum
            // switch, a null color throws NullPointerException, which passes out of this method
            // because the catch below handles only ClassCastException.
            switch (((ButtonControl) this.info).color) {
                // niebieski selects the icon_blue_ drawables.
                case niebieski:
                    // Second level: the icon value picks one off and on pair within the blue
                    // family. The cast is repeated, but it cannot fail here once the outer cast on
                    // the same info field has succeeded. A null icon throws NullPointerException,
                    // just as a null color does.
                    switch (((ButtonControl) this.info).icon) {
                        // alarm shows the pattern every case in all five families follows:
                        // icon_<family>_<drawable> for the unpressed frame, and the same name with
                        // _pressed for the pressed one. For example, niebieski with alarm yields
                        // icon_blue_alarm off and icon_blue_alarm_pressed on.
                        case alarm:
                            offTextureIcon = R.drawable.icon_blue_alarm;
                            onTextureIcon = R.drawable.icon_blue_alarm_pressed;
                            break;
                        case brama:
                            offTextureIcon = R.drawable.icon_blue_brama;
                            onTextureIcon = R.drawable.icon_blue_brama_pressed;
                            break;
                        case gniazdko:
                            offTextureIcon = R.drawable.icon_blue_gniazdko;
                            onTextureIcon = R.drawable.icon_blue_gniazdko_pressed;
                            break;
                        case kamera:
                            offTextureIcon = R.drawable.icon_blue_kamera;
                            onTextureIcon = R.drawable.icon_blue_kamera_pressed;
                            break;
                        case klimatyzacja:
                            offTextureIcon = R.drawable.icon_blue_klucz;
                            onTextureIcon = R.drawable.icon_blue_klucz_pressed;
                            break;
                        case klucz:
                            offTextureIcon = R.drawable.icon_blue_klucz;
                            onTextureIcon = R.drawable.icon_blue_klucz_pressed;
                            break;
                        case ogolna:
                            offTextureIcon = R.drawable.icon_blue_ogrzewanie;
                            onTextureIcon = R.drawable.icon_blue_ogrzewanie_pressed;
                            break;
                        case ogrzewanie:
                            offTextureIcon = R.drawable.icon_blue_ogrzewanie;
                            onTextureIcon = R.drawable.icon_blue_ogrzewanie_pressed;
                            break;
                        case oswietlenie:
                            offTextureIcon = R.drawable.icon_blue_oswietlenie;
                            onTextureIcon = R.drawable.icon_blue_oswietlenie_pressed;
                            break;
                        case rolety:
                            offTextureIcon = R.drawable.icon_blue_rolety;
                            onTextureIcon = R.drawable.icon_blue_rolety_pressed;
                            break;
                        // The enum value is wentylacja but the drawables are the wentylator ones.
                        // Case labels and resource names need not match, so a search by the icon
                        // value's name alone will miss this pair.
                        case wentylacja:
                            offTextureIcon = R.drawable.icon_blue_wentylator;
                            onTextureIcon = R.drawable.icon_blue_wentylator_pressed;
                            break;
                        case zraszacz:
                            offTextureIcon = R.drawable.icon_blue_zraszacz;
                            onTextureIcon = R.drawable.icon_blue_zraszacz_pressed;
                            break;
                        case chopek:
                            offTextureIcon = R.drawable.icon_blue_chopek;
                            onTextureIcon = R.drawable.icon_blue_chopek_pressed;
                            break;
                        case dol:
                            offTextureIcon = R.drawable.icon_blue_dol;
                            onTextureIcon = R.drawable.icon_blue_dol_pressed;
                            break;
                        case drzwi:
                            offTextureIcon = R.drawable.icon_blue_drzwi;
                            onTextureIcon = R.drawable.icon_blue_drzwi_pressed;
                            break;
                        case flash:
                            offTextureIcon = R.drawable.icon_blue_flash;
                            onTextureIcon = R.drawable.icon_blue_flash_pressed;
                            break;
                        case woda:
                            offTextureIcon = R.drawable.icon_blue_woda;
                            onTextureIcon = R.drawable.icon_blue_woda_pressed;
                            break;
                        case lampka:
                            offTextureIcon = R.drawable.icon_blue_lampka;
                            onTextureIcon = R.drawable.icon_blue_lampka_pressed;
                            break;
                        case latarnia:
                            offTextureIcon = R.drawable.icon_blue_latarnia;
                            onTextureIcon = R.drawable.icon_blue_latarnia_pressed;
                            break;
                        case lewo:
                            offTextureIcon = R.drawable.icon_blue_lewo;
                            onTextureIcon = R.drawable.icon_blue_lewo_pressed;
                            break;
                        case lock:
                            offTextureIcon = R.drawable.icon_blue_lock;
                            onTextureIcon = R.drawable.icon_blue_lock_pressed;
                            break;
                        case muzyka:
                            offTextureIcon = R.drawable.icon_blue_muzyka;
                            onTextureIcon = R.drawable.icon_blue_muzyka_pressed;
                            break;
                        case nieok:
                            offTextureIcon = R.drawable.icon_blue_nieok;
                            onTextureIcon = R.drawable.icon_blue_nieok_pressed;
                            break;
                        case noc:
                            offTextureIcon = R.drawable.icon_blue_noc;
                            onTextureIcon = R.drawable.icon_blue_noc_pressed;
                            break;
                        case ogien:
                            offTextureIcon = R.drawable.icon_blue_ogien;
                            onTextureIcon = R.drawable.icon_blue_ogien_pressed;
                            break;
                        case ok:
                            offTextureIcon = R.drawable.icon_blue_ok;
                            onTextureIcon = R.drawable.icon_blue_ok_pressed;
                            break;
                        case okno:
                            offTextureIcon = R.drawable.icon_blue_okno;
                            onTextureIcon = R.drawable.icon_blue_okno_pressed;
                            break;
                        case prawo:
                            offTextureIcon = R.drawable.icon_blue_prawo;
                            onTextureIcon = R.drawable.icon_blue_prawo_pressed;
                            break;
                        case pytajnik:
                            offTextureIcon = R.drawable.icon_blue_pytajnik;
                            onTextureIcon = R.drawable.icon_blue_pytajnik_pressed;
                            break;
                        case reka:
                            offTextureIcon = R.drawable.icon_blue_reka;
                            onTextureIcon = R.drawable.icon_blue_reka_pressed;
                            break;
                        case ruch:
                            offTextureIcon = R.drawable.icon_blue_ruch;
                            onTextureIcon = R.drawable.icon_blue_ruch_pressed;
                            break;
                        case slonce:
                            offTextureIcon = R.drawable.icon_blue_slonce;
                            onTextureIcon = R.drawable.icon_blue_slonce_pressed;
                            break;
                        case sms:
                            offTextureIcon = R.drawable.icon_blue_sms;
                            onTextureIcon = R.drawable.icon_blue_sms_pressed;
                            break;
                        case termo:
                            offTextureIcon = R.drawable.icon_blue_termo;
                            onTextureIcon = R.drawable.icon_blue_termo_pressed;
                            break;
                        case up:
                            offTextureIcon = R.drawable.icon_blue_up;
                            onTextureIcon = R.drawable.icon_blue_up_pressed;
                            break;
                        case wlacznik:
                            offTextureIcon = R.drawable.icon_blue_wlacznik;
                            onTextureIcon = R.drawable.icon_blue_wlacznik_pressed;
                            break;
                        case wykrzyknik:
                            offTextureIcon = R.drawable.icon_blue_wykrzyknik;
                            onTextureIcon = R.drawable.icon_blue_wykrzyknik_pressed;
                            break;
                        case zarowka:
                            offTextureIcon = R.drawable.icon_blue_zarowka;
                            onTextureIcon = R.drawable.icon_blue_zarowka_pressed;
                            break;
                        case zawor:
                            offTextureIcon = R.drawable.icon_blue_zawor;
                            onTextureIcon = R.drawable.icon_blue_zawor_pressed;
                            break;
                        case elezamek:
                            offTextureIcon = R.drawable.icon_blue_elezamek;
                            onTextureIcon = R.drawable.icon_blue_elezamek_pressed;
                            break;
                        case fontanna:
                            offTextureIcon = R.drawable.icon_blue_fontanna;
                            onTextureIcon = R.drawable.icon_blue_fontanna_pressed;
                            break;
                        case kolo:
                            offTextureIcon = R.drawable.icon_blue_kolo;
                            onTextureIcon = R.drawable.icon_blue_kolo_pressed;
                            break;
                        case odliczanie:
                            offTextureIcon = R.drawable.icon_blue_odliczanie;
                            onTextureIcon = R.drawable.icon_blue_odliczanie_pressed;
                            break;
                        case optbarier:
                            offTextureIcon = R.drawable.icon_blue_optbarier;
                            onTextureIcon = R.drawable.icon_blue_optbarier_pressed;
                            break;
                        case oszczedn:
                            offTextureIcon = R.drawable.icon_blue_oszczedn;
                            onTextureIcon = R.drawable.icon_blue_oszczedn_pressed;
                            break;
                        case pieniadz:
                            offTextureIcon = R.drawable.icon_blue_pieniadz;
                            onTextureIcon = R.drawable.icon_blue_pieniadz_pressed;
                            break;
                        case przelacznik:
                            offTextureIcon = R.drawable.icon_blue_przelacznik;
                            onTextureIcon = R.drawable.icon_blue_przelacznik_pressed;
                            break;
                        case swiatlogl:
                            offTextureIcon = R.drawable.icon_blue_swiatlogl;
                            onTextureIcon = R.drawable.icon_blue_swiatlogl_pressed;
                            break;
                        case wykres:
                            offTextureIcon = R.drawable.icon_blue_wykres;
                            onTextureIcon = R.drawable.icon_blue_wykres_pressed;
                            break;
                        case przycisk:
                            offTextureIcon = R.drawable.icon_blue_przycisk;
                            onTextureIcon = R.drawable.icon_blue_przycisk_pressed;
                            break;
                        case zewnatrz:
                            offTextureIcon = R.drawable.icon_blue_zewnatrz;
                            onTextureIcon = R.drawable.icon_blue_zewnatrz_pressed;
                            break;
                        // lupaplus and lupaminus are the last cases in every family. An icon value
                        // added to the enum needs its own case here and in the four other inner
                        // switches; otherwise it falls to default and both frames load with id 0.
                        case lupaplus:
                            offTextureIcon = R.drawable.icon_blue_lupaplus;
                            onTextureIcon = R.drawable.icon_blue_lupaplus_pressed;
                            break;
                        case lupaminus:
                            offTextureIcon = R.drawable.icon_blue_lupaminus;
                            onTextureIcon = R.drawable.icon_blue_lupaminus_pressed;
                            break;
                        // Any icon value without a case in the blue family lands here and leaves
                        // both ids at their initial 0.
                        default:
                            break;
                    }
                    // Without this break, control would fall into the czerwony case, and its inner
                    // switch would overwrite the blue ids with red ones.
                    break;
                // czerwony selects the icon_red_ drawables. The case list and the off/pressed
                // pairing are the same as in the blue family, so one icon value maps to the same
                // drawable name in both and only the prefix changes.
                case czerwony:
                    // Same cast and same icon value as the outer switch; only the resource prefix
                    // differs from the blue branch.
                    switch (((ButtonControl) this.info).icon) {
                        case alarm:
                            offTextureIcon = R.drawable.icon_red_alarm;
                            onTextureIcon = R.drawable.icon_red_alarm_pressed;
                            break;
                        case brama:
                            offTextureIcon = R.drawable.icon_red_brama;
                            onTextureIcon = R.drawable.icon_red_brama_pressed;
                            break;
                        case gniazdko:
                            offTextureIcon = R.drawable.icon_red_gniazdko;
                            onTextureIcon = R.drawable.icon_red_gniazdko_pressed;
                            break;
                        case kamera:
                            offTextureIcon = R.drawable.icon_red_kamera;
                            onTextureIcon = R.drawable.icon_red_kamera_pressed;
                            break;
                        case klimatyzacja:
                            offTextureIcon = R.drawable.icon_red_klucz;
                            onTextureIcon = R.drawable.icon_red_klucz_pressed;
                            break;
                        case klucz:
                            offTextureIcon = R.drawable.icon_red_klucz;
                            onTextureIcon = R.drawable.icon_red_klucz_pressed;
                            break;
                        case ogolna:
                            offTextureIcon = R.drawable.icon_red_ogrzewanie;
                            onTextureIcon = R.drawable.icon_red_ogrzewanie_pressed;
                            break;
                        case ogrzewanie:
                            offTextureIcon = R.drawable.icon_red_ogrzewanie;
                            onTextureIcon = R.drawable.icon_red_ogrzewanie_pressed;
                            break;
                        case oswietlenie:
                            offTextureIcon = R.drawable.icon_red_oswietlenie;
                            onTextureIcon = R.drawable.icon_red_oswietlenie_pressed;
                            break;
                        case rolety:
                            offTextureIcon = R.drawable.icon_red_rolety;
                            onTextureIcon = R.drawable.icon_red_rolety_pressed;
                            break;
                        case wentylacja:
                            // As in the blue family, wentylacja loads the icon_red_wentylator
                            // pair.
                            offTextureIcon = R.drawable.icon_red_wentylator;
                            onTextureIcon = R.drawable.icon_red_wentylator_pressed;
                            break;
                        case zraszacz:
                            offTextureIcon = R.drawable.icon_red_zraszacz;
                            onTextureIcon = R.drawable.icon_red_zraszacz_pressed;
                            break;
                        case chopek:
                            offTextureIcon = R.drawable.icon_red_chopek;
                            onTextureIcon = R.drawable.icon_red_chopek_pressed;
                            break;
                        case dol:
                            offTextureIcon = R.drawable.icon_red_dol;
                            onTextureIcon = R.drawable.icon_red_dol_pressed;
                            break;
                        case drzwi:
                            offTextureIcon = R.drawable.icon_red_drzwi;
                            onTextureIcon = R.drawable.icon_red_drzwi_pressed;
                            break;
                        case flash:
                            offTextureIcon = R.drawable.icon_red_flash;
                            onTextureIcon = R.drawable.icon_red_flash_pressed;
                            break;
                        case woda:
                            offTextureIcon = R.drawable.icon_red_woda;
                            onTextureIcon = R.drawable.icon_red_woda_pressed;
                            break;
                        case lampka:
                            offTextureIcon = R.drawable.icon_red_lampka;
                            onTextureIcon = R.drawable.icon_red_lampka_pressed;
                            break;
                        case latarnia:
                            offTextureIcon = R.drawable.icon_red_latarnia;
                            onTextureIcon = R.drawable.icon_red_latarnia_pressed;
                            break;
                        case lewo:
                            offTextureIcon = R.drawable.icon_red_lewo;
                            onTextureIcon = R.drawable.icon_red_lewo_pressed;
                            break;
                        case lock:
                            offTextureIcon = R.drawable.icon_red_lock;
                            onTextureIcon = R.drawable.icon_red_lock_pressed;
                            break;
                        case muzyka:
                            offTextureIcon = R.drawable.icon_red_muzyka;
                            onTextureIcon = R.drawable.icon_red_muzyka_pressed;
                            break;
                        case nieok:
                            offTextureIcon = R.drawable.icon_red_nieok;
                            onTextureIcon = R.drawable.icon_red_nieok_pressed;
                            break;
                        case noc:
                            offTextureIcon = R.drawable.icon_red_noc;
                            onTextureIcon = R.drawable.icon_red_noc_pressed;
                            break;
                        case ogien:
                            offTextureIcon = R.drawable.icon_red_ogien;
                            onTextureIcon = R.drawable.icon_red_ogien_pressed;
                            break;
                        case ok:
                            offTextureIcon = R.drawable.icon_red_ok;
                            onTextureIcon = R.drawable.icon_red_ok_pressed;
                            break;
                        case okno:
                            offTextureIcon = R.drawable.icon_red_okno;
                            onTextureIcon = R.drawable.icon_red_okno_pressed;
                            break;
                        case prawo:
                            offTextureIcon = R.drawable.icon_red_prawo;
                            onTextureIcon = R.drawable.icon_red_prawo_pressed;
                            break;
                        case pytajnik:
                            offTextureIcon = R.drawable.icon_red_pytajnik;
                            onTextureIcon = R.drawable.icon_red_pytajnik_pressed;
                            break;
                        case reka:
                            offTextureIcon = R.drawable.icon_red_reka;
                            onTextureIcon = R.drawable.icon_red_reka_pressed;
                            break;
                        case ruch:
                            offTextureIcon = R.drawable.icon_red_ruch;
                            onTextureIcon = R.drawable.icon_red_ruch_pressed;
                            break;
                        case slonce:
                            offTextureIcon = R.drawable.icon_red_slonce;
                            onTextureIcon = R.drawable.icon_red_slonce_pressed;
                            break;
                        case sms:
                            offTextureIcon = R.drawable.icon_red_sms;
                            onTextureIcon = R.drawable.icon_red_sms_pressed;
                            break;
                        case termo:
                            offTextureIcon = R.drawable.icon_red_termo;
                            onTextureIcon = R.drawable.icon_red_termo_pressed;
                            break;
                        case up:
                            offTextureIcon = R.drawable.icon_red_up;
                            onTextureIcon = R.drawable.icon_red_up_pressed;
                            break;
                        case wlacznik:
                            offTextureIcon = R.drawable.icon_red_wlacznik;
                            onTextureIcon = R.drawable.icon_red_wlacznik_pressed;
                            break;
                        case wykrzyknik:
                            offTextureIcon = R.drawable.icon_red_wykrzyknik;
                            onTextureIcon = R.drawable.icon_red_wykrzyknik_pressed;
                            break;
                        case zarowka:
                            offTextureIcon = R.drawable.icon_red_zarowka;
                            onTextureIcon = R.drawable.icon_red_zarowka_pressed;
                            break;
                        case zawor:
                            offTextureIcon = R.drawable.icon_red_zawor;
                            onTextureIcon = R.drawable.icon_red_zawor_pressed;
                            break;
                        case elezamek:
                            offTextureIcon = R.drawable.icon_red_elezamek;
                            onTextureIcon = R.drawable.icon_red_elezamek_pressed;
                            break;
                        case fontanna:
                            offTextureIcon = R.drawable.icon_red_fontanna;
                            onTextureIcon = R.drawable.icon_red_fontanna_pressed;
                            break;
                        case kolo:
                            offTextureIcon = R.drawable.icon_red_kolo;
                            onTextureIcon = R.drawable.icon_red_kolo_pressed;
                            break;
                        case odliczanie:
                            offTextureIcon = R.drawable.icon_red_odliczanie;
                            onTextureIcon = R.drawable.icon_red_odliczanie_pressed;
                            break;
                        case optbarier:
                            offTextureIcon = R.drawable.icon_red_optbarier;
                            onTextureIcon = R.drawable.icon_red_optbarier_pressed;
                            break;
                        case oszczedn:
                            offTextureIcon = R.drawable.icon_red_oszczedn;
                            onTextureIcon = R.drawable.icon_red_oszczedn_pressed;
                            break;
                        case pieniadz:
                            offTextureIcon = R.drawable.icon_red_pieniadz;
                            onTextureIcon = R.drawable.icon_red_pieniadz_pressed;
                            break;
                        case przelacznik:
                            offTextureIcon = R.drawable.icon_red_przelacznik;
                            onTextureIcon = R.drawable.icon_red_przelacznik_pressed;
                            break;
                        case swiatlogl:
                            offTextureIcon = R.drawable.icon_red_swiatlogl;
                            onTextureIcon = R.drawable.icon_red_swiatlogl_pressed;
                            break;
                        case wykres:
                            offTextureIcon = R.drawable.icon_red_wykres;
                            onTextureIcon = R.drawable.icon_red_wykres_pressed;
                            break;
                        case przycisk:
                            offTextureIcon = R.drawable.icon_red_przycisk;
                            onTextureIcon = R.drawable.icon_red_przycisk_pressed;
                            break;
                        case zewnatrz:
                            offTextureIcon = R.drawable.icon_red_zewnatrz;
                            onTextureIcon = R.drawable.icon_red_zewnatrz_pressed;
                            break;
                        case lupaplus:
                            offTextureIcon = R.drawable.icon_red_lupaplus;
                            onTextureIcon = R.drawable.icon_red_lupaplus_pressed;
                            break;
                        case lupaminus:
                            offTextureIcon = R.drawable.icon_red_lupaminus;
                            onTextureIcon = R.drawable.icon_red_lupaminus_pressed;
                            break;
                        // Unlike the other families, this default writes 0 to both ids explicitly.
                        // Both start at 0 and no other branch runs in the same call, so the result
                        // is the same as an empty default.
                        default:
                            onTextureIcon = 0;
                            offTextureIcon = 0;
                            break;
                    }
                    // Ends the red family. Without it, the green inner switch would run next and
                    // replace the ids.
                    break;
                // zielony selects the icon_green_ drawables.
                case zielony:
                    // Inner lookup for the green family, on the same icon value. A case left out
                    // here but present elsewhere would give a green button a 0 frame id, while the
                    // same icon still loads in the other colors.
                    switch (((ButtonControl) this.info).icon) {
                        case alarm:
                            offTextureIcon = R.drawable.icon_green_alarm;
                            onTextureIcon = R.drawable.icon_green_alarm_pressed;
                            break;
                        case brama:
                            offTextureIcon = R.drawable.icon_green_brama;
                            onTextureIcon = R.drawable.icon_green_brama_pressed;
                            break;
                        case gniazdko:
                            offTextureIcon = R.drawable.icon_green_gniazdko;
                            onTextureIcon = R.drawable.icon_green_gniazdko_pressed;
                            break;
                        case kamera:
                            offTextureIcon = R.drawable.icon_green_kamera;
                            onTextureIcon = R.drawable.icon_green_kamera_pressed;
                            break;
                        case klimatyzacja:
                            offTextureIcon = R.drawable.icon_green_klucz;
                            onTextureIcon = R.drawable.icon_green_klucz_pressed;
                            break;
                        case klucz:
                            offTextureIcon = R.drawable.icon_green_klucz;
                            onTextureIcon = R.drawable.icon_green_klucz_pressed;
                            break;
                        case ogolna:
                            offTextureIcon = R.drawable.icon_green_ogrzewanie;
                            onTextureIcon = R.drawable.icon_green_ogrzewanie_pressed;
                            break;
                        case ogrzewanie:
                            offTextureIcon = R.drawable.icon_green_ogrzewanie;
                            onTextureIcon = R.drawable.icon_green_ogrzewanie_pressed;
                            break;
                        case oswietlenie:
                            offTextureIcon = R.drawable.icon_green_oswietlenie;
                            onTextureIcon = R.drawable.icon_green_oswietlenie_pressed;
                            break;
                        case rolety:
                            offTextureIcon = R.drawable.icon_green_rolety;
                            onTextureIcon = R.drawable.icon_green_rolety_pressed;
                            break;
                        case wentylacja:
                            // wentylacja again maps to the wentylator drawables, here with the
                            // icon_green_ prefix.
                            offTextureIcon = R.drawable.icon_green_wentylator;
                            onTextureIcon = R.drawable.icon_green_wentylator_pressed;
                            break;
                        case zraszacz:
                            offTextureIcon = R.drawable.icon_green_zraszacz;
                            onTextureIcon = R.drawable.icon_green_zraszacz_pressed;
                            break;
                        case chopek:
                            offTextureIcon = R.drawable.icon_green_chopek;
                            onTextureIcon = R.drawable.icon_green_chopek_pressed;
                            break;
                        case dol:
                            offTextureIcon = R.drawable.icon_green_dol;
                            onTextureIcon = R.drawable.icon_green_dol_pressed;
                            break;
                        case drzwi:
                            offTextureIcon = R.drawable.icon_green_drzwi;
                            onTextureIcon = R.drawable.icon_green_drzwi_pressed;
                            break;
                        case flash:
                            offTextureIcon = R.drawable.icon_green_flash;
                            onTextureIcon = R.drawable.icon_green_flash_pressed;
                            break;
                        case woda:
                            offTextureIcon = R.drawable.icon_green_woda;
                            onTextureIcon = R.drawable.icon_green_woda_pressed;
                            break;
                        case lampka:
                            offTextureIcon = R.drawable.icon_green_lampka;
                            onTextureIcon = R.drawable.icon_green_lampka_pressed;
                            break;
                        case latarnia:
                            offTextureIcon = R.drawable.icon_green_latarnia;
                            onTextureIcon = R.drawable.icon_green_latarnia_pressed;
                            break;
                        case lewo:
                            offTextureIcon = R.drawable.icon_green_lewo;
                            onTextureIcon = R.drawable.icon_green_lewo_pressed;
                            break;
                        case lock:
                            offTextureIcon = R.drawable.icon_green_lock;
                            onTextureIcon = R.drawable.icon_green_lock_pressed;
                            break;
                        case muzyka:
                            offTextureIcon = R.drawable.icon_green_muzyka;
                            onTextureIcon = R.drawable.icon_green_muzyka_pressed;
                            break;
                        case nieok:
                            offTextureIcon = R.drawable.icon_green_nieok;
                            onTextureIcon = R.drawable.icon_green_nieok_pressed;
                            break;
                        case noc:
                            offTextureIcon = R.drawable.icon_green_noc;
                            onTextureIcon = R.drawable.icon_green_noc_pressed;
                            break;
                        case ogien:
                            offTextureIcon = R.drawable.icon_green_ogien;
                            onTextureIcon = R.drawable.icon_green_ogien_pressed;
                            break;
                        case ok:
                            offTextureIcon = R.drawable.icon_green_ok;
                            onTextureIcon = R.drawable.icon_green_ok_pressed;
                            break;
                        case okno:
                            offTextureIcon = R.drawable.icon_green_okno;
                            onTextureIcon = R.drawable.icon_green_okno_pressed;
                            break;
                        case prawo:
                            offTextureIcon = R.drawable.icon_green_prawo;
                            onTextureIcon = R.drawable.icon_green_prawo_pressed;
                            break;
                        case pytajnik:
                            offTextureIcon = R.drawable.icon_green_pytajnik;
                            onTextureIcon = R.drawable.icon_green_pytajnik_pressed;
                            break;
                        case reka:
                            offTextureIcon = R.drawable.icon_green_reka;
                            onTextureIcon = R.drawable.icon_green_reka_pressed;
                            break;
                        case ruch:
                            offTextureIcon = R.drawable.icon_green_ruch;
                            onTextureIcon = R.drawable.icon_green_ruch_pressed;
                            break;
                        case slonce:
                            offTextureIcon = R.drawable.icon_green_slonce;
                            onTextureIcon = R.drawable.icon_green_slonce_pressed;
                            break;
                        case sms:
                            offTextureIcon = R.drawable.icon_green_sms;
                            onTextureIcon = R.drawable.icon_green_sms_pressed;
                            break;
                        case termo:
                            offTextureIcon = R.drawable.icon_green_termo;
                            onTextureIcon = R.drawable.icon_green_termo_pressed;
                            break;
                        case up:
                            offTextureIcon = R.drawable.icon_green_up;
                            onTextureIcon = R.drawable.icon_green_up_pressed;
                            break;
                        case wlacznik:
                            offTextureIcon = R.drawable.icon_green_wlacznik;
                            onTextureIcon = R.drawable.icon_green_wlacznik_pressed;
                            break;
                        case wykrzyknik:
                            offTextureIcon = R.drawable.icon_green_wykrzyknik;
                            onTextureIcon = R.drawable.icon_green_wykrzyknik_pressed;
                            break;
                        case zarowka:
                            offTextureIcon = R.drawable.icon_green_zarowka;
                            onTextureIcon = R.drawable.icon_green_zarowka_pressed;
                            break;
                        case zawor:
                            offTextureIcon = R.drawable.icon_green_zawor;
                            onTextureIcon = R.drawable.icon_green_zawor_pressed;
                            break;
                        case elezamek:
                            offTextureIcon = R.drawable.icon_green_elezamek;
                            onTextureIcon = R.drawable.icon_green_elezamek_pressed;
                            break;
                        case fontanna:
                            offTextureIcon = R.drawable.icon_green_fontanna;
                            onTextureIcon = R.drawable.icon_green_fontanna_pressed;
                            break;
                        case kolo:
                            offTextureIcon = R.drawable.icon_green_kolo;
                            onTextureIcon = R.drawable.icon_green_kolo_pressed;
                            break;
                        case odliczanie:
                            offTextureIcon = R.drawable.icon_green_odliczanie;
                            onTextureIcon = R.drawable.icon_green_odliczanie_pressed;
                            break;
                        case optbarier:
                            offTextureIcon = R.drawable.icon_green_optbarier;
                            onTextureIcon = R.drawable.icon_green_optbarier_pressed;
                            break;
                        case oszczedn:
                            offTextureIcon = R.drawable.icon_green_oszczedn;
                            onTextureIcon = R.drawable.icon_green_oszczedn_pressed;
                            break;
                        case pieniadz:
                            offTextureIcon = R.drawable.icon_green_pieniadz;
                            onTextureIcon = R.drawable.icon_green_pieniadz_pressed;
                            break;
                        case przelacznik:
                            offTextureIcon = R.drawable.icon_green_przelacznik;
                            onTextureIcon = R.drawable.icon_green_przelacznik_pressed;
                            break;
                        case swiatlogl:
                            offTextureIcon = R.drawable.icon_green_swiatlogl;
                            onTextureIcon = R.drawable.icon_green_swiatlogl_pressed;
                            break;
                        case wykres:
                            offTextureIcon = R.drawable.icon_green_wykres;
                            onTextureIcon = R.drawable.icon_green_wykres_pressed;
                            break;
                        case przycisk:
                            offTextureIcon = R.drawable.icon_green_przycisk;
                            onTextureIcon = R.drawable.icon_green_przycisk_pressed;
                            break;
                        case zewnatrz:
                            offTextureIcon = R.drawable.icon_green_zewnatrz;
                            onTextureIcon = R.drawable.icon_green_zewnatrz_pressed;
                            break;
                        case lupaplus:
                            offTextureIcon = R.drawable.icon_green_lupaplus;
                            onTextureIcon = R.drawable.icon_green_lupaplus_pressed;
                            break;
                        case lupaminus:
                            offTextureIcon = R.drawable.icon_green_lupaminus;
                            onTextureIcon = R.drawable.icon_green_lupaminus_pressed;
                            break;
                        // Unmatched icon values leave both green ids at 0.
                        default:
                            break;
                    }
                    // Stops the green branch before the fioletowy case, which would otherwise
                    // overwrite both ids with violet drawables.
                    break;
                // fioletowy selects the icon_violet_ drawables.
                case fioletowy:
                    // Inner lookup for the violet family, with the same cases in the same order as
                    // the other families.
                    switch (((ButtonControl) this.info).icon) {
                        case alarm:
                            offTextureIcon = R.drawable.icon_violet_alarm;
                            onTextureIcon = R.drawable.icon_violet_alarm_pressed;
                            break;
                        case brama:
                            offTextureIcon = R.drawable.icon_violet_brama;
                            onTextureIcon = R.drawable.icon_violet_brama_pressed;
                            break;
                        case gniazdko:
                            offTextureIcon = R.drawable.icon_violet_gniazdko;
                            onTextureIcon = R.drawable.icon_violet_gniazdko_pressed;
                            break;
                        case kamera:
                            offTextureIcon = R.drawable.icon_violet_kamera;
                            onTextureIcon = R.drawable.icon_violet_kamera_pressed;
                            break;
                        case klimatyzacja:
                            offTextureIcon = R.drawable.icon_violet_klucz;
                            onTextureIcon = R.drawable.icon_violet_klucz_pressed;
                            break;
                        case klucz:
                            offTextureIcon = R.drawable.icon_violet_klucz;
                            onTextureIcon = R.drawable.icon_violet_klucz_pressed;
                            break;
                        case ogolna:
                            offTextureIcon = R.drawable.icon_violet_ogrzewanie;
                            onTextureIcon = R.drawable.icon_violet_ogrzewanie_pressed;
                            break;
                        case ogrzewanie:
                            offTextureIcon = R.drawable.icon_violet_ogrzewanie;
                            onTextureIcon = R.drawable.icon_violet_ogrzewanie_pressed;
                            break;
                        case oswietlenie:
                            offTextureIcon = R.drawable.icon_violet_oswietlenie;
                            onTextureIcon = R.drawable.icon_violet_oswietlenie_pressed;
                            break;
                        case rolety:
                            offTextureIcon = R.drawable.icon_violet_rolety;
                            onTextureIcon = R.drawable.icon_violet_rolety_pressed;
                            break;
                        case wentylacja:
                            // wentylacja maps to icon_violet_wentylator and its _pressed twin.
                            offTextureIcon = R.drawable.icon_violet_wentylator;
                            onTextureIcon = R.drawable.icon_violet_wentylator_pressed;
                            break;
                        case zraszacz:
                            offTextureIcon = R.drawable.icon_violet_zraszacz;
                            onTextureIcon = R.drawable.icon_violet_zraszacz_pressed;
                            break;
                        case chopek:
                            offTextureIcon = R.drawable.icon_violet_chopek;
                            onTextureIcon = R.drawable.icon_violet_chopek_pressed;
                            break;
                        case dol:
                            offTextureIcon = R.drawable.icon_violet_dol;
                            onTextureIcon = R.drawable.icon_violet_dol_pressed;
                            break;
                        case drzwi:
                            offTextureIcon = R.drawable.icon_violet_drzwi;
                            onTextureIcon = R.drawable.icon_violet_drzwi_pressed;
                            break;
                        case flash:
                            offTextureIcon = R.drawable.icon_violet_flash;
                            onTextureIcon = R.drawable.icon_violet_flash_pressed;
                            break;
                        case woda:
                            offTextureIcon = R.drawable.icon_violet_woda;
                            onTextureIcon = R.drawable.icon_violet_woda_pressed;
                            break;
                        case lampka:
                            offTextureIcon = R.drawable.icon_violet_lampka;
                            onTextureIcon = R.drawable.icon_violet_lampka_pressed;
                            break;
                        case latarnia:
                            offTextureIcon = R.drawable.icon_violet_latarnia;
                            onTextureIcon = R.drawable.icon_violet_latarnia_pressed;
                            break;
                        case lewo:
                            offTextureIcon = R.drawable.icon_violet_lewo;
                            onTextureIcon = R.drawable.icon_violet_lewo_pressed;
                            break;
                        case lock:
                            offTextureIcon = R.drawable.icon_violet_lock;
                            onTextureIcon = R.drawable.icon_violet_lock_pressed;
                            break;
                        case muzyka:
                            offTextureIcon = R.drawable.icon_violet_muzyka;
                            onTextureIcon = R.drawable.icon_violet_muzyka_pressed;
                            break;
                        case nieok:
                            offTextureIcon = R.drawable.icon_violet_nieok;
                            onTextureIcon = R.drawable.icon_violet_nieok_pressed;
                            break;
                        case noc:
                            offTextureIcon = R.drawable.icon_violet_noc;
                            onTextureIcon = R.drawable.icon_violet_noc_pressed;
                            break;
                        case ogien:
                            offTextureIcon = R.drawable.icon_violet_ogien;
                            onTextureIcon = R.drawable.icon_violet_ogien_pressed;
                            break;
                        case ok:
                            offTextureIcon = R.drawable.icon_violet_ok;
                            onTextureIcon = R.drawable.icon_violet_ok_pressed;
                            break;
                        case okno:
                            offTextureIcon = R.drawable.icon_violet_okno;
                            onTextureIcon = R.drawable.icon_violet_okno_pressed;
                            break;
                        case prawo:
                            offTextureIcon = R.drawable.icon_violet_prawo;
                            onTextureIcon = R.drawable.icon_violet_prawo_pressed;
                            break;
                        case pytajnik:
                            offTextureIcon = R.drawable.icon_violet_pytajnik;
                            onTextureIcon = R.drawable.icon_violet_pytajnik_pressed;
                            break;
                        case reka:
                            offTextureIcon = R.drawable.icon_violet_reka;
                            onTextureIcon = R.drawable.icon_violet_reka_pressed;
                            break;
                        case ruch:
                            offTextureIcon = R.drawable.icon_violet_ruch;
                            onTextureIcon = R.drawable.icon_violet_ruch_pressed;
                            break;
                        case slonce:
                            offTextureIcon = R.drawable.icon_violet_slonce;
                            onTextureIcon = R.drawable.icon_violet_slonce_pressed;
                            break;
                        case sms:
                            offTextureIcon = R.drawable.icon_violet_sms;
                            onTextureIcon = R.drawable.icon_violet_sms_pressed;
                            break;
                        case termo:
                            offTextureIcon = R.drawable.icon_violet_termo;
                            onTextureIcon = R.drawable.icon_violet_termo_pressed;
                            break;
                        case up:
                            offTextureIcon = R.drawable.icon_violet_up;
                            onTextureIcon = R.drawable.icon_violet_up_pressed;
                            break;
                        case wlacznik:
                            offTextureIcon = R.drawable.icon_violet_wlacznik;
                            onTextureIcon = R.drawable.icon_violet_wlacznik_pressed;
                            break;
                        case wykrzyknik:
                            offTextureIcon = R.drawable.icon_violet_wykrzyknik;
                            onTextureIcon = R.drawable.icon_violet_wykrzyknik_pressed;
                            break;
                        case zarowka:
                            offTextureIcon = R.drawable.icon_violet_zarowka;
                            onTextureIcon = R.drawable.icon_violet_zarowka_pressed;
                            break;
                        case zawor:
                            offTextureIcon = R.drawable.icon_violet_zawor;
                            onTextureIcon = R.drawable.icon_violet_zawor_pressed;
                            break;
                        case elezamek:
                            offTextureIcon = R.drawable.icon_violet_elezamek;
                            onTextureIcon = R.drawable.icon_violet_elezamek_pressed;
                            break;
                        case fontanna:
                            offTextureIcon = R.drawable.icon_violet_fontanna;
                            onTextureIcon = R.drawable.icon_violet_fontanna_pressed;
                            break;
                        case kolo:
                            offTextureIcon = R.drawable.icon_violet_kolo;
                            onTextureIcon = R.drawable.icon_violet_kolo_pressed;
                            break;
                        case odliczanie:
                            offTextureIcon = R.drawable.icon_violet_odliczanie;
                            onTextureIcon = R.drawable.icon_violet_odliczanie_pressed;
                            break;
                        case optbarier:
                            offTextureIcon = R.drawable.icon_violet_optbarier;
                            onTextureIcon = R.drawable.icon_violet_optbarier_pressed;
                            break;
                        case oszczedn:
                            offTextureIcon = R.drawable.icon_violet_oszczedn;
                            onTextureIcon = R.drawable.icon_violet_oszczedn_pressed;
                            break;
                        case pieniadz:
                            offTextureIcon = R.drawable.icon_violet_pieniadz;
                            onTextureIcon = R.drawable.icon_violet_pieniadz_pressed;
                            break;
                        case przelacznik:
                            offTextureIcon = R.drawable.icon_violet_przelacznik;
                            onTextureIcon = R.drawable.icon_violet_przelacznik_pressed;
                            break;
                        case swiatlogl:
                            offTextureIcon = R.drawable.icon_violet_swiatlogl;
                            onTextureIcon = R.drawable.icon_violet_swiatlogl_pressed;
                            break;
                        case wykres:
                            offTextureIcon = R.drawable.icon_violet_wykres;
                            onTextureIcon = R.drawable.icon_violet_wykres_pressed;
                            break;
                        case przycisk:
                            offTextureIcon = R.drawable.icon_violet_przycisk;
                            onTextureIcon = R.drawable.icon_violet_przycisk_pressed;
                            break;
                        case zewnatrz:
                            offTextureIcon = R.drawable.icon_violet_zewnatrz;
                            onTextureIcon = R.drawable.icon_violet_zewnatrz_pressed;
                            break;
                        case lupaplus:
                            offTextureIcon = R.drawable.icon_violet_lupaplus;
                            onTextureIcon = R.drawable.icon_violet_lupaplus_pressed;
                            break;
                        case lupaminus:
                            offTextureIcon = R.drawable.icon_violet_lupaminus;
                            onTextureIcon = R.drawable.icon_violet_lupaminus_pressed;
                            break;
                        // Unmatched icon values leave both violet ids at 0.
                        default:
                            break;
                    }
                    // Stops fall-through into the yellow case.
                    break;
                // zolty selects the icon_yellow_ drawables and is the last color with an inner
                // lookup; any other color goes to the outer default.
                case zolty:

                    // Inner lookup for the yellow family, with the same cases as the four before
                    // it.
                    switch (((ButtonControl) this.info).icon) {
                        case alarm:
                            offTextureIcon = R.drawable.icon_yellow_alarm;
                            onTextureIcon = R.drawable.icon_yellow_alarm_pressed;
                            break;
                        case brama:
                            offTextureIcon = R.drawable.icon_yellow_brama;
                            onTextureIcon = R.drawable.icon_yellow_brama_pressed;
                            break;
                        case gniazdko:
                            offTextureIcon = R.drawable.icon_yellow_gniazdko;
                            onTextureIcon = R.drawable.icon_yellow_gniazdko_pressed;
                            break;
                        case kamera:
                            offTextureIcon = R.drawable.icon_yellow_kamera;
                            onTextureIcon = R.drawable.icon_yellow_kamera_pressed;
                            break;
                        case klimatyzacja:
                            offTextureIcon = R.drawable.icon_yellow_klucz;
                            onTextureIcon = R.drawable.icon_yellow_klucz_pressed;
                            break;
                        case klucz:
                            offTextureIcon = R.drawable.icon_yellow_klucz;
                            onTextureIcon = R.drawable.icon_yellow_klucz_pressed;
                            break;
                        case ogolna:
                            offTextureIcon = R.drawable.icon_yellow_ogrzewanie;
                            onTextureIcon = R.drawable.icon_yellow_ogrzewanie_pressed;
                            break;
                        case ogrzewanie:
                            offTextureIcon = R.drawable.icon_yellow_ogrzewanie;
                            onTextureIcon = R.drawable.icon_yellow_ogrzewanie_pressed;
                            break;
                        case oswietlenie:
                            offTextureIcon = R.drawable.icon_yellow_oswietlenie;
                            onTextureIcon = R.drawable.icon_yellow_oswietlenie_pressed;
                            break;
                        case rolety:
                            offTextureIcon = R.drawable.icon_yellow_rolety;
                            onTextureIcon = R.drawable.icon_yellow_rolety_pressed;
                            break;
                        case wentylacja:
                            // wentylacja maps to icon_yellow_wentylator and its _pressed twin.
                            offTextureIcon = R.drawable.icon_yellow_wentylator;
                            onTextureIcon = R.drawable.icon_yellow_wentylator_pressed;
                            break;
                        case zraszacz:
                            offTextureIcon = R.drawable.icon_yellow_zraszacz;
                            onTextureIcon = R.drawable.icon_yellow_zraszacz_pressed;
                            break;
                        case chopek:
                            offTextureIcon = R.drawable.icon_yellow_chopek;
                            onTextureIcon = R.drawable.icon_yellow_chopek_pressed;
                            break;
                        case dol:
                            offTextureIcon = R.drawable.icon_yellow_dol;
                            onTextureIcon = R.drawable.icon_yellow_dol_pressed;
                            break;
                        case drzwi:
                            offTextureIcon = R.drawable.icon_yellow_drzwi;
                            onTextureIcon = R.drawable.icon_yellow_drzwi_pressed;
                            break;
                        case flash:
                            offTextureIcon = R.drawable.icon_yellow_flash;
                            onTextureIcon = R.drawable.icon_yellow_flash_pressed;
                            break;
                        case woda:
                            offTextureIcon = R.drawable.icon_yellow_woda;
                            onTextureIcon = R.drawable.icon_yellow_woda_pressed;
                            break;
                        case lampka:
                            offTextureIcon = R.drawable.icon_yellow_lampka;
                            onTextureIcon = R.drawable.icon_yellow_lampka_pressed;
                            break;
                        case latarnia:
                            offTextureIcon = R.drawable.icon_yellow_latarnia;
                            onTextureIcon = R.drawable.icon_yellow_latarnia_pressed;
                            break;
                        case lewo:
                            offTextureIcon = R.drawable.icon_yellow_lewo;
                            onTextureIcon = R.drawable.icon_yellow_lewo_pressed;
                            break;
                        case lock:
                            offTextureIcon = R.drawable.icon_yellow_lock;
                            onTextureIcon = R.drawable.icon_yellow_lock_pressed;
                            break;
                        case muzyka:
                            offTextureIcon = R.drawable.icon_yellow_muzyka;
                            onTextureIcon = R.drawable.icon_yellow_muzyka_pressed;
                            break;
                        case nieok:
                            offTextureIcon = R.drawable.icon_yellow_nieok;
                            onTextureIcon = R.drawable.icon_yellow_nieok_pressed;
                            break;
                        case noc:
                            offTextureIcon = R.drawable.icon_yellow_noc;
                            onTextureIcon = R.drawable.icon_yellow_noc_pressed;
                            break;
                        case ogien:
                            offTextureIcon = R.drawable.icon_yellow_ogien;
                            onTextureIcon = R.drawable.icon_yellow_ogien_pressed;
                            break;
                        case ok:
                            offTextureIcon = R.drawable.icon_yellow_ok;
                            onTextureIcon = R.drawable.icon_yellow_ok_pressed;
                            break;
                        case okno:
                            offTextureIcon = R.drawable.icon_yellow_okno;
                            onTextureIcon = R.drawable.icon_yellow_okno_pressed;
                            break;
                        case prawo:
                            offTextureIcon = R.drawable.icon_yellow_prawo;
                            onTextureIcon = R.drawable.icon_yellow_prawo_pressed;
                            break;
                        case pytajnik:
                            offTextureIcon = R.drawable.icon_yellow_pytajnik;
                            onTextureIcon = R.drawable.icon_yellow_pytajnik_pressed;
                            break;
                        case reka:
                            offTextureIcon = R.drawable.icon_yellow_reka;
                            onTextureIcon = R.drawable.icon_yellow_reka_pressed;
                            break;
                        case ruch:
                            offTextureIcon = R.drawable.icon_yellow_ruch;
                            onTextureIcon = R.drawable.icon_yellow_ruch_pressed;
                            break;
                        case slonce:
                            offTextureIcon = R.drawable.icon_yellow_slonce;
                            onTextureIcon = R.drawable.icon_yellow_slonce_pressed;
                            break;
                        case sms:
                            offTextureIcon = R.drawable.icon_yellow_sms;
                            onTextureIcon = R.drawable.icon_yellow_sms_pressed;
                            break;
                        case termo:
                            offTextureIcon = R.drawable.icon_yellow_termo;
                            onTextureIcon = R.drawable.icon_yellow_termo_pressed;
                            break;
                        case up:
                            offTextureIcon = R.drawable.icon_yellow_up;
                            onTextureIcon = R.drawable.icon_yellow_up_pressed;
                            break;
                        case wlacznik:
                            offTextureIcon = R.drawable.icon_yellow_wlacznik;
                            onTextureIcon = R.drawable.icon_yellow_wlacznik_pressed;
                            break;
                        case wykrzyknik:
                            offTextureIcon = R.drawable.icon_yellow_wykrzyknik;
                            onTextureIcon = R.drawable.icon_yellow_wykrzyknik_pressed;
                            break;
                        case zarowka:
                            offTextureIcon = R.drawable.icon_yellow_zarowka;
                            onTextureIcon = R.drawable.icon_yellow_zarowka_pressed;
                            break;
                        case zawor:
                            offTextureIcon = R.drawable.icon_yellow_zawor;
                            onTextureIcon = R.drawable.icon_yellow_zawor_pressed;
                            break;
                        case elezamek:
                            offTextureIcon = R.drawable.icon_yellow_elezamek;
                            onTextureIcon = R.drawable.icon_yellow_elezamek_pressed;
                            break;
                        case fontanna:
                            offTextureIcon = R.drawable.icon_yellow_fontanna;
                            onTextureIcon = R.drawable.icon_yellow_fontanna_pressed;
                            break;
                        case kolo:
                            offTextureIcon = R.drawable.icon_yellow_kolo;
                            onTextureIcon = R.drawable.icon_yellow_kolo_pressed;
                            break;
                        case odliczanie:
                            offTextureIcon = R.drawable.icon_yellow_odliczanie;
                            onTextureIcon = R.drawable.icon_yellow_odliczanie_pressed;
                            break;
                        case optbarier:
                            offTextureIcon = R.drawable.icon_yellow_optbarier;
                            onTextureIcon = R.drawable.icon_yellow_optbarier_pressed;
                            break;
                        case oszczedn:
                            offTextureIcon = R.drawable.icon_yellow_oszczedn;
                            onTextureIcon = R.drawable.icon_yellow_oszczedn_pressed;
                            break;
                        case pieniadz:
                            offTextureIcon = R.drawable.icon_yellow_pieniadz;
                            onTextureIcon = R.drawable.icon_yellow_pieniadz_pressed;
                            break;
                        case przelacznik:
                            offTextureIcon = R.drawable.icon_yellow_przelacznik;
                            onTextureIcon = R.drawable.icon_yellow_przelacznik_pressed;
                            break;
                        case swiatlogl:
                            offTextureIcon = R.drawable.icon_yellow_swiatlogl;
                            onTextureIcon = R.drawable.icon_yellow_swiatlogl_pressed;
                            break;
                        case wykres:
                            offTextureIcon = R.drawable.icon_yellow_wykres;
                            onTextureIcon = R.drawable.icon_yellow_wykres_pressed;
                            break;
                        case przycisk:
                            offTextureIcon = R.drawable.icon_yellow_przycisk;
                            onTextureIcon = R.drawable.icon_yellow_przycisk_pressed;
                            break;
                        case zewnatrz:
                            offTextureIcon = R.drawable.icon_yellow_zewnatrz;
                            onTextureIcon = R.drawable.icon_yellow_zewnatrz_pressed;
                            break;
                        case lupaplus:
                            offTextureIcon = R.drawable.icon_yellow_lupaplus;
                            onTextureIcon = R.drawable.icon_yellow_lupaplus_pressed;
                            break;
                        // Last yellow case; as in the other families, an icon added here must also
                        // be added to the four other inner switches to load in every color.
                        case lupaminus:
                            offTextureIcon = R.drawable.icon_yellow_lupaminus;
                            onTextureIcon = R.drawable.icon_yellow_lupaminus_pressed;
                            break;
                        // Unmatched icon values leave both yellow ids at 0.
                        default:
                            break;
                    }
                    // Ends the yellow branch; the outer default follows, so without this break
                    // control would still end with both ids unchanged.
                    break;
                // A color with no case above leaves both ids at 0. The button face textures below
                // still load, so such a button gets caps and a strip with frame id 0.
                default:

                    break;
            }
        } catch (ClassCastException e) {
            // Logs under the fixed tag "TButtonViewBase" and then carries on. A bad info type does
            // not stop the face textures or super.loadText from loading.
            android.logging.util.Logger.error("TButtonViewBase", "Blad! FControlInfo nie jest typu TButtonInfo!");
            // Both ids are already 0 here, because the throwing cast comes before any assignment.
            // These writes keep that explicit whatever the switches do before the cast.
            offTextureIcon = 0;
            onTextureIcon = 0;
        }

        //wypełnienie przycisku - stan nienaciśnięty
        this.loadOffLeft(gl, this.getContext(), R.drawable.normal_left, buttonHeight, edgeWidth);
        // Both caps are edgeWidth (6) wide.
        this.loadOffRight(gl, this.getContext(), R.drawable.normal_right, buttonHeight, edgeWidth);
        // The middle strip fills what the two caps leave: bounds.width() - 12, which is 288 for a
        // 300-wide button. A width under 12 gives a negative strip width.
        this.loadOffCenter(gl, this.getContext(), R.drawable.normal_middle, buttonHeight, this.bounds.width() - edgeWidth * 2);
        // Loads the unpressed icon frame at the shared height and iconWidth (69), using whatever
        // id the lookup chose, including 0.
        this.loadOffFrame(gl, this.getContext(), offTextureIcon, buttonHeight, iconWidth);

        //wypełnienie przycisku - stan naciśnięty
        this.loadOnLeft(gl, this.getContext(), R.drawable.pressed_left, buttonHeight, edgeWidth);
        // Pressed middle strip, loaded at the same bounds.width() - 12 as the unpressed one, so
        // the two states are the same size.
        this.loadOnCenter(gl, this.getContext(), R.drawable.pressed_middle, buttonHeight, this.bounds.width() - edgeWidth * 2);
        // Pressed right cap, edgeWidth wide like the other three caps.
        this.loadOnRight(gl, this.getContext(), R.drawable.pressed_right, buttonHeight, edgeWidth);
        // Pressed icon frame, taking onTextureIcon from the same branch that set offTextureIcon,
        // at the same 64 by 69 size.
        this.loadOnFrame(gl, this.getContext(), onTextureIcon, buttonHeight, iconWidth);

        // Runs only after all eight textures are loaded, so the superclass's loadText starts with
        // both states' textures in place.
        super.loadText(gl);
    }


}
