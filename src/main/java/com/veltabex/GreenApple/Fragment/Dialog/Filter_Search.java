/*
 * Dialog for editing a search filter made of a category, a subcategory and a price range,
 * reporting the result through a static SetSearchFilter listener that binddata must set before any
 * button uses it. The four-argument constructor seeds the current filter, setdata shows it, and
 * onset receives a new category pair from Select_Category_Activity, with which this dialog
 * registers itself before opening it. Both price fields regroup their digits with commas as the
 * user types. The apply button strips the commas, checks the range in valid and passes cat, subCat
 * and both comma-free strings to the listener, while clear-all passes nulls and empty strings.
 */
package com.veltabex.GreenApple.Fragment.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltabex.GreenApple.Activity.Select_Category_Activity;
import com.veltabex.GreenApple.Interface.SetCategory;
import com.veltabex.GreenApple.Interface.SetSearchFilter;
import com.veltabex.GreenApple.Model.Cat_And_SubCat;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class Filter_Search extends DialogFragment implements SetCategory {

    View view;
    /**
     * Static, so it is shared by all instances; whichever listener binddata set last receives
     * every result.
     */
    static SetSearchFilter mySetSearchFilter;
    LinearLayout lin_select_cat, lin_cat_clear, lin_cost_clear, lin_clear_all_filter, lin_set_filter;
    TextView txt_cat_name;
    EditText edt_cost_from, edt_cost_to;
    /**
     * A null cat means no category filter.
     */
    Cat_And_SubCat cat = null, subCat = null;

    /**
     * These must not be null, since setdata calls equals on costFrom; an empty costFrom means no
     * price filter.
     */
    String costFrom = "", costTo = "";

    public Filter_Search(Cat_And_SubCat cat, Cat_And_SubCat subCat, String costFrom, String costTo) {
        this.cat = cat;
        this.subCat = subCat;
        this.costFrom = costFrom;
        this.costTo = costTo;
    }


    /**
     * The framework re-creates the dialog through this constructor, without the filter it opened
     * with and with mySetSearchFilter still bound to the screen before, so onCreate closes it.
     */
    public Filter_Search() {
    }

    public static void binddata(SetSearchFilter setSearchFilter) {
        mySetSearchFilter = setSearchFilter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_filter__search, container, false);
        holder();
        onclick();
        setdata() ;
        return view;
    }

    private void setdata(){
        // When cat is non-null, subCat is expected to be non-null as well, because both names are
        // read for the label.
        if(cat!=null) {
            lin_cat_clear.setVisibility(View.VISIBLE);
            String catstring = "دسته "+ cat.getName() + " زیر دسته " + subCat.getName() ;
            txt_cat_name.setText(catstring) ;
            txt_cat_name.setVisibility(View.VISIBLE);
            lin_clear_all_filter.setVisibility(View.VISIBLE);
        }
        else {
            lin_cat_clear.setVisibility(View.GONE);
            txt_cat_name.setVisibility(View.GONE);
        }
        // The price section depends on costFrom alone. With costFrom "" and costTo "500000", for
        // example, both fields are cleared and the upper bound is not shown.
        if(!costFrom.equals("")){
            lin_cost_clear.setVisibility(View.VISIBLE);
            edt_cost_from.setText(costFrom);
            edt_cost_to.setText(costTo);
            lin_clear_all_filter.setVisibility(View.VISIBLE);
        }
        else{
            lin_cost_clear.setVisibility(View.GONE);
            edt_cost_from.setText("");
            edt_cost_to.setText("");
        }
    }

    private void onclick() {
        lin_cost_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher, where parsing "" throws and is caught, so
                // the fields stay empty.
                edt_cost_from.setText("");
                edt_cost_to.setText("");
                lin_cost_clear.setVisibility(View.GONE);
            }
        });

        lin_select_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog is registered as the SetCategory listener before the picker opens;
                // the chosen pair arrives in onset.
                Select_Category_Activity.Bind_Place_Listener(Filter_Search.this);
                startActivity(new Intent(getActivity(), Select_Category_Activity.class));
            }
        });

        lin_cat_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing leaves no category, as clear-all and "all" in the picker do.
                cat = null;
                subCat = null;
                txt_cat_name.setVisibility(View.GONE);
                lin_cat_clear.setVisibility(View.GONE);
            }
        });

        lin_clear_all_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nulls and empty strings are the same "no filter" values that setdata tests for.
                mySetSearchFilter.onset(null,null, "" ,"");
                dismiss();
            }
        });

        lin_set_filter.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View view) {
                if (valid()) {
                    // Commas are stripped before the values are handed on, so "1,500,000" reaches
                    // the listener as "1500000".
                    mySetSearchFilter.onset(cat, subCat, edt_cost_from.getText().toString().replace(",", ""), edt_cost_to.getText().toString().replace(",", ""));
                    dismiss();
                }
            }
        });
    }

    private void holder() {
        lin_select_cat = view.findViewById(R.id.lin_select_cat);
        edt_cost_from = view.findViewById(R.id.edt_cost_from);
        edt_cost_from.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself before calling setText, because otherwise setText
                // would trigger afterTextChanged again without end; it is re-added at the end even
                // when parsing fails.
                edt_cost_from.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();

                    Long longval;
                    // Worked example: typing "12345" parses to 12345 and becomes "12,345"; one
                    // more digit gives "12,3456", which is stripped to 123456 and shown as
                    // "123,456".
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Empty text, a non-digit or a value beyond the long range throws
                    // NumberFormatException; the exception is caught and the text is left as
                    // typed.
                    longval = Long.parseLong(originalString);

                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    // DecimalFormat takes its grouping size from the last group in the pattern, so
                    // digits are grouped in threes at any length, using the comma separator of
                    // Locale.US.
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);

                    //setting text after format to EditText
                    edt_cost_from.setText(formattedString);
                    // setText moves the cursor to the start, so it is moved back to the end for
                    // further typing.
                    edt_cost_from.setSelection(edt_cost_from.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                edt_cost_from.addTextChangedListener(this);
            }
        });

        edt_cost_to = view.findViewById(R.id.edt_cost_to);
        edt_cost_to.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This is the same reformatting as for the lower bound, applied to the upper-bound
                // field.
                edt_cost_to.removeTextChangedListener(this);
                try {
                    String originalString = editable.toString();

                    Long longval;
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    longval = Long.parseLong(originalString);

                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);

                    //setting text after format to EditText
                    edt_cost_to.setText(formattedString);
                    edt_cost_to.setSelection(edt_cost_to.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                edt_cost_to.addTextChangedListener(this);

            }
        });
        txt_cat_name = view.findViewById(R.id.txt_cat_name);
        lin_cat_clear = view.findViewById(R.id.lin_cat_clear);
        lin_cost_clear = view.findViewById(R.id.lin_cost_clear);
        lin_clear_all_filter = view.findViewById(R.id.lin_clear_all_filter);
        lin_set_filter = view.findViewById(R.id.lin_set_filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width, with the height fitted to the content.
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested before the fragment's view is placed in the window, which
        // requestFeature requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onset(Cat_And_SubCat cat, Cat_And_SubCat subCat) {
        this.cat = cat;
        this.subCat = subCat;
        // "all" in the picker leaves the filter with no category, as setdata shows it.
        if (cat == null) {
            lin_cat_clear.setVisibility(View.GONE);
            txt_cat_name.setVisibility(View.GONE);
            return;
        }
        // The clear-all button's visibility is left unchanged here.
        lin_cat_clear.setVisibility(View.VISIBLE);
        txt_cat_name.setVisibility(View.VISIBLE);
        String catstring = "دسته " + cat.getName() + " زیردسته " + subCat.getName() ;
        txt_cat_name.setText(catstring);
    }



    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean valid() {
        // If both fields are filled, the lower bound must be strictly smaller, so "100" to "100"
        // is rejected. An empty upper bound is accepted whether or not a lower bound is set. A
        // filled upper bound with an empty lower bound is rejected.
        if (edt_cost_from.getText().length()!=0 && edt_cost_to.getText().length()!=0){
            if (Long.parseLong(edt_cost_from.getText().toString().replace(",", "")) >= Long.parseLong(edt_cost_to.getText().toString().replace(",", ""))) {
                Utils.showToast(getActivity(), "مبلغ دوم باید بزرگتر از مبلغ اول باشد");
                return false;
            } else
                return true ;
        }
        else if (edt_cost_to.getText().length()==0) {
            return true ;
        }
        else {
            Utils.showToast(getActivity() , "لطفا در وارد نمودن مبالغ دقت فرمایید");
            return false ;
        }
    }


}
