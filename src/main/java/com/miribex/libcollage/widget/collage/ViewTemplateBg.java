/*
 * A background selector panel: a horizontal list of nine fixed entries, where the tapped position
 * decides the action. The choices are to report "no background", open a colour picker dialog, open
 * a gradient dialog, or stack an image list for one category over the pager area. Each path ends
 * by calling the registered OnTemplateBgSelectorListener, when one is set, so the host only sees
 * the final choice. Both dialogs are built on first use and kept, and later openings refresh their
 * content instead of rebuilding. handleKeyDown lets the host close an open sub-panel on a key
 * press.
 */
package com.miribex.libcollage.widget.collage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.resource.background.BackgroundImageManager;

import org.obvivex.lib.color.picker.OnColorChangedListener;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBResListAdapter;
import org.obvivex.lib.widget.colorgradient.ColorGradientDialogView;
import org.obvivex.lib.widget.colorpicker.ColorPickerDialogView;

public class ViewTemplateBg extends FrameLayout implements AdapterView.OnItemClickListener, KeyDownHandler {
    /**
     * Callbacks through which the chosen background leaves this panel; every call site checks that
     * a listener is set first.
     */
    public interface OnTemplateBgSelectorListener {
        void onNoneSelected();

        void onImageSelected(WBRes wBRes);

        void onBackgroundColorChanged(int i);

        void onGradientSelected(Drawable drawable);
    }

    /**
     * Colour used to seed the colour picker when it is created or reopened; starts at -1, which as
     * an ARGB int is opaque white.
     */
    private int backgroundColor;
    WBResListAdapter bgAdapter;
    private WBHorizontalListView bgList;

    /**
     * The gradient view and its dialog are created together on the first showGradientDialog call
     * and reused afterwards.
     */
    ColorGradientDialogView gradientDialogView;

    AlertDialog gradientDialog;

    /**
     * The picker view and its dialog are created together on the first showColorPicker call and
     * reused afterwards.
     */
    ColorPickerDialogView colorPickerView;
    AlertDialog colorPickerDialog;

    /**
     * Non-null while the image sub-panel is attached to pagerLayout; it is cleared whenever that
     * panel is removed, so the next showImageBg builds a fresh one.
     */
    private ViewTemplateImageBg imageBgView;
    private ViewTemplateColorBg colorBgView;

    /**
     * Container that sub-panels are added to and removed from, on top of the entry list.
     */
    private FrameLayout pagerLayout;

    private OnTemplateBgSelectorListener templateBgListener;

    public ViewTemplateBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = -1;
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.collage_view_template_bg, this, true);
        pagerLayout = (FrameLayout) findViewById(R.id.layout_pager);
        bgList = (WBHorizontalListView) findViewById(R.id.bgList);

        initBgList();

    }

    /**
     * Builds the entries in display order. Each entry's index in bgImages is the position
     * onItemClick switches on, so reordering the array changes what each tap does.
     */
    private void initBgList() {
        // Index 1 in the list, the entry that opens the colour picker.
        WBImageRes noneRes = new WBImageRes();
        noneRes.setName("resColorPick");
        noneRes.setIconType(WBRes.LocationType.RES);
        noneRes.setIconID(R.drawable.bj_2);
        noneRes.setIconFileName("");
        noneRes.setImageType(WBRes.LocationType.ASSERT);

        // Index 0, the entry that clears the background.
        WBImageRes noBg = new WBImageRes();
        noBg.setName("resNone");
        noBg.setIconType(WBRes.LocationType.RES);
        noBg.setIconID(R.drawable.bj_1);
        noBg.setIconFileName("");
        noBg.setImageType(WBRes.LocationType.ASSERT);

        // Index 2 opens the gradient dialog; the entries after it, indexes 3 to 8, each open an
        // image category.
        WBImageRes imageRes1 = new WBImageRes();
        imageRes1.setName("resImgBg");
        imageRes1.setIconType(WBRes.LocationType.ASSERT);
        imageRes1.setIconFileName("bg/total/gradient.png");
        imageRes1.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes imageRes2 = new WBImageRes();
        imageRes2.setName("resImgBg");
        imageRes2.setIconType(WBRes.LocationType.ASSERT);
        imageRes2.setIconFileName("bg/total/dot.png");
        imageRes2.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes imageRes3 = new WBImageRes();
        imageRes3.setName("resImgLine");
        imageRes3.setIconType(WBRes.LocationType.ASSERT);
        imageRes3.setIconFileName("bg/total/line.png");
        imageRes3.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes imageRes4 = new WBImageRes();
        imageRes4.setName("resImgSimple");
        imageRes4.setIconType(WBRes.LocationType.ASSERT);
        imageRes4.setIconFileName("bg/total/simple.png");
        imageRes4.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes imageRes5 = new WBImageRes();
        imageRes5.setName("resImgGrid");
        imageRes5.setIconType(WBRes.LocationType.ASSERT);
        imageRes5.setIconFileName("bg/total/grid.png");
        imageRes5.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes imageRes6 = new WBImageRes();
        imageRes6.setName("resImgGraph");
        imageRes6.setIconType(WBRes.LocationType.ASSERT);
        imageRes6.setIconFileName("bg/total/graph.png");
        imageRes6.setImageType(WBRes.LocationType.ASSERT);

        WBImageRes imageRes7 = new WBImageRes();
        imageRes7.setName("resImgTexture");
        imageRes7.setIconType(WBRes.LocationType.ASSERT);
        imageRes7.setIconFileName("bg/total/texture.png");
        imageRes7.setImageType(WBRes.LocationType.ASSERT);
        // The order here is the contract with onItemClick: noBg comes before noneRes even though
        // noneRes is declared first.
        WBRes[] bgImages = new WBRes[]{noBg, noneRes, imageRes1, imageRes2, imageRes3, imageRes4, imageRes5, imageRes6, imageRes7};

        if (bgAdapter != null)
            bgAdapter.dispose();
            bgAdapter = null;

            // A new adapter is built over the entries, and this panel registers itself as the
            // click handler.
            bgAdapter = new WBResListAdapter(getContext(), bgImages);
            bgList.setAdapter(bgAdapter);
            bgList.setOnItemClickListener(this);

    }

    /**
     * Marks the tapped entry as selected in the adapter, then dispatches on its position. For
     * example, tapping the fourth entry (position 3) calls showImageBg(65282).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        bgAdapter.setSelectPosition(position);
        if (position == 0) {
            onNoneSelected();
        }
        if (position == 1) {
            showColorPicker();
        }
        if (position == 2) {
            showGradientDialog();
        }
        // the numbers are background image category ids
        if (position == 3) {
            showImageBg(65282);
        }
        if (position == 4) {
            showImageBg(65285);
        }
        if (position == 5) {
            showImageBg(65283);
        }
        if (position == 6) {
            showImageBg(65281);
        }
        if (position == 7) {
            showImageBg(65284);
        }
        if (position == 8) {
            showImageBg(65286);
        }

    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setOnTemplateBgSeletorListener(OnTemplateBgSelectorListener listener) {
        templateBgListener = listener;
    }

    /**
     * On the first call, builds the gradient view seeded with the start and end colours from
     * resources, and wraps it in a dialog whose OK button hands the view's drawable to the
     * listener; Cancel does nothing. Later calls call resetGradient on the kept view before
     * showing it again.
     */
    protected void showGradientDialog() {
        if (gradientDialog == null) {
            gradientDialogView = new ColorGradientDialogView(getContext(),
                    new int[]{
                    getResources().getColor(R.color.collage_gradient_start_color),
                    getResources().getColor(R.color.collage_gradient_end_color)});

            gradientDialog = new AlertDialog.Builder(getContext())
                    .setTitle(null)
                    .setView(gradientDialogView)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    if (templateBgListener != null) {
                                        // The drawable is read when OK is pressed, so it reflects
                                        // the state of the view at that moment.
                                        templateBgListener.onGradientSelected(gradientDialogView.getGradientDrawable());
                                    }
                                }
                            })
                    .setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            }).create();
        } else {
            gradientDialogView.resetGradient();
        }

        gradientDialog.show();
    }

    protected void onNoneSelected() {
        if (templateBgListener != null) {
            templateBgListener.onNoneSelected();
        }
    }

    /**
     * Builds the picker once, seeded with backgroundColor, and on later calls reloads it with
     * setColor(backgroundColor). Colours reported by the picker are stored through
     * setBackgroundColor and forwarded to the listener, so the next opening starts from the last
     * colour reported.
     */
    protected void showColorPicker() {
        if (colorPickerDialog == null) {
            colorPickerView = new ColorPickerDialogView(getContext(), backgroundColor);

            colorPickerView.setOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    setBackgroundColor(color);
                    if (templateBgListener != null) {
                        templateBgListener.onBackgroundColorChanged(color);
                    }
                }
            });
            // Alpha and hex entry are hidden in the picker.
            colorPickerView.setAlphaSliderVisible(false);
            colorPickerView.setHexValueEnabled(false);

            colorPickerDialog = new AlertDialog.Builder(getContext())
                    .setTitle(null)
                    .setView(colorPickerView)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // OK asks the picker view to confirm its colour. Within this
                                    // class, the onColorChanged listener above is the only path by
                                    // which a colour reaches backgroundColor and the host.
                                    colorPickerView.confirmColor();
                                }
                            })
                    .setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            }).create();
        } else {
            colorPickerView.setColor(backgroundColor);
        }
        colorPickerDialog.show();
    }

    /**
     * Attaches the image sub-panel only when none is open, with a BackgroundImageManager built for
     * bgType. While a panel is attached, further calls do nothing.
     */
    protected void showImageBg(int bgType) {
        if (imageBgView == null) {
            imageBgView = new ViewTemplateImageBg(getContext(), null);
            BackgroundImageManager bgManager = new BackgroundImageManager(getContext(), bgType);
            imageBgView.setBgImageManager(bgManager);
            imageBgView.setOnTemplateImageBgSeletorListener(new ViewTemplateImageBg.OnTemplateImageBgSelectorListener() {
                @Override
                public void onBackClicked() {
                    // Back detaches the panel and clears the reference, so that handleKeyDown and
                    // showImageBg see it as closed.
                    pagerLayout.removeView(imageBgView);
                    imageBgView = null;
                }

                @Override
                public void onImageBgSelected(WBRes image) {
                    // Builds a new WBImageRes for the host, copying the name plus the image and
                    // icon file names.
                    WBImageRes outRes = new WBImageRes();
                    outRes.setName(image.getName());

                    // The resource is treated as a WBImageRes. Only asset-located image and icon
                    // fields are copied, so other location types leave those fields unset on
                    // outRes.
                    WBImageRes img = (WBImageRes) image;
                    if (img.getImageType() == WBRes.LocationType.ASSERT) {
                        outRes.setImageType(WBRes.LocationType.ASSERT);
                        outRes.setImageFileName(((WBImageRes) image).getImageFileName());
                    }

                    if (img.getIconType() == WBRes.LocationType.ASSERT) {
                        outRes.setIconType(WBRes.LocationType.ASSERT);
                        outRes.setIconFileName(img.getIconFileName());
                    }

                    if (templateBgListener != null) {
                        templateBgListener.onImageSelected(outRes);
                    }
                }
            });

            this.pagerLayout.addView(imageBgView);
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (imageBgView != null) {
            pagerLayout.removeView(imageBgView);
            imageBgView = null;
            return true;
        } else if (colorBgView != null) {
            pagerLayout.removeView(colorBgView);
            colorBgView = null;
            return true;
        }
        return false;
    }

}
