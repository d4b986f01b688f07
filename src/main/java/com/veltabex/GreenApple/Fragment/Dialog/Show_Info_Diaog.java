/*
 * Shows one of three information screens in a dialog, chosen by a type string kept in the fragment
 * arguments. onCreateView inflates the layout. Then holder binds the views, onclick wires the
 * contact rows to intents, and binddata reads the type to fill the title and body and to choose
 * which rows are visible. binddata runs last because it needs the bound views. The contact rows
 * open a web page, draft an e-mail through a chooser, or open the dialer with a number filled in,
 * so nothing is sent or called without the user's action.
 */
package com.veltabex.GreenApple.Fragment.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltabex.GreenApple.R;

/**
 * Lint's fragment check is suppressed because this fragment takes its type through a constructor.
 * The type is kept in the fragment arguments too, where a dialog that the framework re-creates
 * through the no-argument constructor finds it.
 */
@SuppressLint("ValidFragment")
public class Show_Info_Diaog extends DialogFragment {


    View view;
    TextView txt_info;
    TextView txt_title;
    LinearLayout lin_telegram;
    LinearLayout lin_aparat;
    LinearLayout lin_instagram;
    LinearLayout lin_email;
    LinearLayout lin_phone;
    LinearLayout lin_enamad;
    /**
     * binddata sets this from the arguments. Only "linktous", "rouls" and "aboutus" change the
     * views; any other value leaves the layout as inflated.
     */
    String type;

    public Show_Info_Diaog() {
    }

    /**
     * The type goes into the arguments bundle rather than a field, so the value comes back when
     * the dialog is restored.
     */
    public Show_Info_Diaog(String type) {
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_show__info__diaog, container, false);
        holder();
        onclick();
        binddata();
        return view;
    }

    private void onclick() {
        lin_aparat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole link is lower-cased before parsing, so any capitals in its path are
                // lost as well.
                String myLink = "https://www.aparat.com/example_channel".toLowerCase();
                // ACTION_VIEW with a web URI lets the system choose an app that handles it, such
                // as a browser or the site's own app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(myLink));
                startActivity(intent);
            }
        });


        lin_telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myLink = "http://www.t.me/example_channel".toLowerCase();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(myLink));
                startActivity(intent);
            }
        });


        lin_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myLink = "https://www.instagram.com/example_channel".toLowerCase();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(myLink));
                startActivity(intent);
            }
        });

        lin_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits handlers to e-mail apps. The subject and
                // body extras prefill the draft, and the chooser asks the user to pick an app each
                // time.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","contact@store.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                intent.putExtra(Intent.EXTRA_TEXT, "Body");
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        lin_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number entered. Unlike ACTION_CALL,
                // it places no call and needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:09000000000"));
                startActivity(intent);
            }
        });

    }

    private void holder() {
        txt_info=view.findViewById(R.id.txt_info);
        txt_title=view.findViewById(R.id.txt_title);
        lin_instagram=view.findViewById(R.id.lin_instagram);
        lin_telegram=view.findViewById(R.id.lin_telegram);
        lin_aparat=view.findViewById(R.id.lin_aparat);
        lin_email=view.findViewById(R.id.lin_email);
        lin_phone=view.findViewById(R.id.lin_phone);
        lin_enamad=view.findViewById(R.id.lin_enamad);
    }

    private void binddata() {
        // Read from the arguments on each view creation, so a re-created dialog shows the same
        // screen again.
        type = getArguments().getString("type");
        // Each branch sets all six rows explicitly. Contact shows every row except lin_enamad,
        // rules hides all six, and about shows only lin_enamad.
        if(type.equals("linktous")){
            // Html.fromHtml turns the markup in the string resource into styled text, so its tags
            // render as formatting rather than as raw characters.
            txt_info.setText(Html.fromHtml(getString(R.string.linktous)));
            txt_title.setText("ارتباط با ما");
            lin_aparat.setVisibility(View.VISIBLE);
            lin_telegram.setVisibility(View.VISIBLE);
            lin_instagram.setVisibility(View.VISIBLE);
            lin_email.setVisibility(View.VISIBLE);
            lin_phone.setVisibility(View.VISIBLE);
            lin_enamad.setVisibility(View.GONE);

        }else if (type.equals("rouls")) {
            txt_info.setText(Html.fromHtml(getString(R.string.rouls)));
            txt_title.setText("قوانین");
            lin_aparat.setVisibility(View.GONE);
            lin_telegram.setVisibility(View.GONE);
            lin_instagram.setVisibility(View.GONE);
            lin_email.setVisibility(View.GONE);
            lin_phone.setVisibility(View.GONE);
            lin_enamad.setVisibility(View.GONE);
        }else if (type.equals("aboutus")) {
            txt_info.setText(Html.fromHtml(getString(R.string.aboutus)));
            txt_title.setText("درباره ما");
            lin_aparat.setVisibility(View.GONE);
            lin_telegram.setVisibility(View.GONE);
            lin_instagram.setVisibility(View.GONE);
            lin_email.setVisibility(View.GONE);
            lin_phone.setVisibility(View.GONE);
            lin_enamad.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Makes the dialog span the full screen width while its height follows the content;
            // the window only exists once the dialog is started.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;


            dialog.getWindow().setLayout(width, height);

        }

    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removing the title bar has to happen before any content is set on the window, which is
        // why it is done as the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return  dialog;
    }
}
