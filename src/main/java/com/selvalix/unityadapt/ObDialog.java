/*
 * Builds a custom dialog from the "obdialog" layout, with its resources looked up by name. It
 * fills in the title and text, then rearranges the layout for a style: 0 shows a plain message, 1
 * a tutorial with a checkbox that sets a shared prompt flag, and 2 a device picture. Confirm calls
 * listener and cancel calls exitHelper; the caller sets both fields after construction. Back on
 * the dialog exits the app. Construction only builds the Dialog, and showing it is left to the
 * caller through the dialog field.
 */
package com.selvalix.unityadapt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ObDialog
  implements View.OnClickListener
{
  /**
   * Style 2 is the device-picture layout.
   */
  public static int DEFAULT_STYLE = 2;
  /**
   * Set by the caller; onClick skips confirm while this is null.
   */
  ConfirmListener listener;
  /**
   * Set by the caller; cancel does nothing while this is null.
   */
  DeviceUtils exitHelper;
  /**
   * Stays null if the title view is missing or any setup step throws, since the catch only logs.
   */
  Dialog dialog;
  private Activity activity;
  private String title;
  private String content;
  private int style;
  private TextView mTitle;
  private TextView mContent;
  private LinearLayout buttonLayout;
  Button confirmButton;
  Button cancelButton;
  private LinearLayout custom_tutorial;
  private CheckBox checkBox;

  public ObDialog(Activity activity, int style, String title, String content)
  {
    Rect frame = new Rect();
    this.activity = activity;
    this.title = title;
    this.content = content;
    this.style = style;
    try
    {
      LayoutInflater inflater = LayoutInflater.from(this.activity);
      Context context = this.activity;
      // The layout ID is resolved by name at runtime, and getIdentifier returns 0 when the name is
      // not found.
      View v = inflater.inflate(context.getResources().getIdentifier("obdialog", "layout", context.getPackageName()), null);
      // Only logged; v is used right after this, so a null here throws into the catch below.
      if (v == null) {
        Log.e("createDialog", "inflater.inflate(R.layout.obdialog, null) return null");
      }
      this.mTitle = ((TextView)v.findViewById(DeviceUtils.getViewId(this.activity, "dialog_title")));
      this.mContent = ((TextView)v.findViewById(DeviceUtils.getViewId(this.activity, "dialog_content")));
      // Without a title view, the rest of setup is skipped, which leaves dialog and both buttons
      // null.
      if (this.mTitle == null) {
        Log.e("createDialog", "mTitle is null");

        if (v.findViewById(DeviceUtils.getViewId(this.activity, "dialog_title")) == null) Log.e("createDialog", "v.findViewById(R.id.dialog_title) == null");

      }
      else
      {
        this.mTitle.setText(this.title);
        this.mContent.setText(this.content);
        this.buttonLayout = ((LinearLayout)v.findViewById(DeviceUtils.getViewId(this.activity, "button_layout")));
        this.confirmButton = ((Button)v.findViewById(DeviceUtils.getViewId(this.activity, "dialog_confirm")));
        this.cancelButton = ((Button)v.findViewById(DeviceUtils.getViewId(this.activity, "dialog_cancel")));
        // Hovering moves focus to the button, which fires its focus listener below and makes it
        // fully opaque.
        this.confirmButton.setOnHoverListener(new View.OnHoverListener()
        {
          public final boolean onHover(View v, MotionEvent event)
          {
            ObDialog.this.confirmButton.requestFocus();
            return true;
          }
        });
        this.cancelButton.setOnHoverListener(new View.OnHoverListener()
        {
          public final boolean onHover(View v, MotionEvent event)
          {
            ObDialog.this.cancelButton.requestFocus();
            return true;
          }
        });
        // Alpha 125 of 255 dims both buttons; the focus listeners raise the focused one to 255 and
        // drop it back to 125 when focus leaves.
        this.cancelButton.getBackground().setAlpha(125);
        this.confirmButton.getBackground().setAlpha(125);
        // Focusable in touch mode, so requestFocus from hover works even in touch mode, which
        // drives the alpha highlight.
        this.cancelButton.setFocusable(true);
        this.cancelButton.setFocusableInTouchMode(true);
        this.cancelButton.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
          public final void onFocusChange(View view, boolean hasFocus)
          {
            if (hasFocus)
              ObDialog.this.cancelButton.getBackground().setAlpha(255);
            else
              ObDialog.this.cancelButton.getBackground().setAlpha(125);
          }
        });
        this.confirmButton.setFocusable(true);
        this.confirmButton.setFocusableInTouchMode(true);
        this.confirmButton.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
          public final void onFocusChange(View view, boolean hasFocus)
          {
            if (hasFocus)
              ObDialog.this.confirmButton.getBackground().setAlpha(255);
            else
              ObDialog.this.confirmButton.getBackground().setAlpha(125);
          }
        });
        // Both buttons share this object's onClick, which tells them apart by resource ID.
        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        this.custom_tutorial = ((LinearLayout)v.findViewById(DeviceUtils.getViewId(this.activity, "custom_tutorial")));
        this.checkBox = ((CheckBox)v.findViewById(DeviceUtils.getViewId(this.activity, "checkBox")));

        View imageView = v.findViewById(DeviceUtils.getViewId(this.activity, "custom_device"));
        View mDeviceText = v.findViewById(DeviceUtils.getViewId(this.activity, "custom_device_text"));
        View mDeviceTextPrompt = v.findViewById(DeviceUtils.getViewId(this.activity, "custom_device_text"));

        FrameLayout dialog_view = (FrameLayout)v.findViewById(DeviceUtils.getViewId(this.activity, "dialog_view"));

        this.dialog = new Dialog(this.activity);
        // A window feature must be requested before setContentView, or the window throws.
        this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setContentView(dialog_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams btnParams;
        // Any other style leaves the layout as inflated.
        switch (this.style) {
        // Style 0: plain title and message, with the tutorial, checkbox and device picture hidden.
        case 0:
          this.custom_tutorial.setVisibility(View.GONE);
          this.checkBox.setVisibility(View.GONE);
          v.findViewById(DeviceUtils.getViewId(this.activity, "checkBoxprompt")).setVisibility(View.GONE);
          v.findViewById(DeviceUtils.getViewId(this.activity, "custom_device_image")).setVisibility(View.GONE);
          v.findViewById(DeviceUtils.getViewId(this.activity, "custom_device_text")).setVisibility(View.GONE);

          dialog_view.setBackgroundResource(DeviceUtils.getDrawableId(this.activity, "dialog_bg"));
          break;
        // Style 1: tutorial and checkbox shown, device picture hidden.
        case 1:
          this.custom_tutorial.setVisibility(View.VISIBLE);
          v.findViewById(DeviceUtils.getViewId(this.activity, "custom_device_image")).setVisibility(View.GONE);
          v.findViewById(DeviceUtils.getViewId(this.activity, "custom_device_text")).setVisibility(View.GONE);

          this.checkBox.setVisibility(View.VISIBLE);
          this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
          {
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
              Log.d("ObDialog", "Set Dialog prompt visible = " + (isChecked ? 1 : 0));
              // Checking the box stores 0 and unchecking it stores 1 in the shared flag, while the
              // log line prints the opposite value.
              SelvalixHelper.DevicePromptVisible = (!isChecked ? 1 : 0);
            }
          });
          dialog_view.setBackgroundResource(DeviceUtils.getDrawableId(this.activity, "dialog_bg"));
          break;
        // Style 2: only the device picture, its text and the buttons stay visible; title and
        // message are hidden, and no background is set.
        case 2:
          Log.d("ObDialog", "Set Dialog no device show");
          this.custom_tutorial.setVisibility(View.GONE);
          v.findViewById(DeviceUtils.getViewId(this.activity, "custom_device_image")).setVisibility(View.VISIBLE);
          v.findViewById(DeviceUtils.getViewId(this.activity, "custom_device_text")).setVisibility(View.VISIBLE);
          this.checkBox.setVisibility(View.GONE);
          v.findViewById(DeviceUtils.getViewId(this.activity, "checkBoxprompt")).setVisibility(View.GONE);

          this.mContent.setVisibility(View.GONE);
          this.mTitle.setVisibility(View.GONE);
          // The cast expects button_layout's parent to be a FrameLayout; setMargins takes raw
          // pixels, so the 20 bottom margin is not scaled by density.
          btnParams = (FrameLayout.LayoutParams)this.buttonLayout
            .getLayoutParams();
          btnParams.setMargins(0, 0, 0, 20);
          this.buttonLayout.setLayoutParams(btnParams);
        }

        // Back exits the app only on the first, non-repeated press; other keys fall through to the
        // dialog's default handling.
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
          public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean flag = false;
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
              UnityAdaptActivity.ExitSystem();
              flag = true;
            }
            return flag; }

        });
      }
    }
    catch (Exception e) {
      // Any failure during setup is only logged, so the caller gets back a partly built object.
      Log.e("createDialog", e.toString());
    }
  }

  @Override
  public final void onClick(View v) {
    // IDs are looked up by name on every click; a view that matches neither ID is ignored.
    int id = v.getId();
    if (id == DeviceUtils.getViewId(this.activity, "dialog_cancel")) {
      if (this.exitHelper != null)
        this.exitHelper.exitSystem();
    }
    else if ((id == DeviceUtils.getViewId(this.activity, "dialog_confirm")) && 
      (this.listener != null))
      this.listener.onConfirm();
  }
}
