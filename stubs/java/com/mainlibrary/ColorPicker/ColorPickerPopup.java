// Stand-in for the ColorPicker library (not in the registry): a dialog with hue (and alpha) sliders
// over a preview of the colour; OK hands the colour to the observer, Cancel tells it so.
package com.mainlibrary.ColorPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerPopup {
    private final Builder m_objBuilder;

    private ColorPickerPopup(Builder builder) {
        m_objBuilder = builder;
    }

    public static abstract class ColorPickerObserver {
        public abstract void onColorPicked(int color);

        public void onColorCanceled() {
        }
    }

    public void show(final ColorPickerObserver observer) {
        final Context context = m_objBuilder.m_objContext;
        final float[] hsv = new float[3];
        Color.colorToHSV(m_objBuilder.m_nInitialColor, hsv);
        final int[] alpha = {Color.alpha(m_objBuilder.m_nInitialColor)};
        final TextView preview = new TextView(context);
        preview.setMinHeight(120);
        final SeekBar hue = new SeekBar(context);
        hue.setMax(360);
        // Only hue and alpha can change here, unlike the library's colour wheel; saturation and
        // value stay those of the initial colour, so the default black start previews black at
        // every hue.
        hue.setProgress((int) hsv[0]);
        final SeekBar alphaBar = new SeekBar(context);
        alphaBar.setMax(255);
        alphaBar.setProgress(alpha[0]);
        final Runnable update = () -> {
            int color = Color.HSVToColor(alpha[0], hsv);
            preview.setBackgroundColor(color);
            preview.setText(m_objBuilder.m_bShowValue ? String.format("#%08X", color) : "");
        };
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int nProgress, boolean bFromUser) {
                if (bar == hue) {
                    hsv[0] = nProgress;
                } else {
                    alpha[0] = nProgress;
                }
                update.run();
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        hue.setOnSeekBarChangeListener(listener);
        alphaBar.setOnSeekBarChangeListener(listener);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(preview);
        layout.addView(hue);
        alphaBar.setVisibility(m_objBuilder.m_bEnableAlpha ? View.VISIBLE : View.GONE);
        layout.addView(alphaBar);
        update.run();
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(m_objBuilder.m_strOkTitle, (dialog, which) -> observer.onColorPicked(Color.HSVToColor(alpha[0], hsv)))
                .setNegativeButton(m_objBuilder.m_strCancelTitle, (dialog, which) -> observer.onColorCanceled())
                .setOnCancelListener(dialog -> observer.onColorCanceled())
                .show();
    }

    public static class Builder {
        private final Context m_objContext;
        private int m_nInitialColor = Color.BLACK;
        private boolean m_bEnableAlpha;
        private boolean m_bShowValue;
        private String m_strOkTitle = "OK";
        private String m_strCancelTitle = "Cancel";

        public Builder(Context context) {
            m_objContext = context;
        }

        public Builder initialColor(int nColor) {
            m_nInitialColor = nColor;
            return this;
        }

        public Builder enableAlpha(boolean bEnable) {
            m_bEnableAlpha = bEnable;
            return this;
        }

        public Builder okTitle(String strTitle) {
            m_strOkTitle = strTitle;
            return this;
        }

        public Builder cancelTitle(String strTitle) {
            m_strCancelTitle = strTitle;
            return this;
        }

        public Builder showIndicator(boolean bShow) {
            // Ignored: this stub draws no indicator, whereas the library's popup shows or hides
            // one by this flag.
            return this;
        }

        public Builder showValue(boolean bShow) {
            m_bShowValue = bShow;
            return this;
        }

        public Builder onlyUpdateOnTouchEventUp(boolean bOnlyUp) {
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }
}
