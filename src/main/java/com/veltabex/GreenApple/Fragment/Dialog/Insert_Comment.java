/*
 * Posts a comment on a product, either top-level or as a reply to an existing comment, from a
 * full-width, untitled dialog. onCreate reads the product and the replied-to comment from the
 * fragment arguments. onCreateView then shows the product name and, for a reply, the answered
 * comment's text. Submit rejects an empty comment, swaps the label for a progress bar and sends
 * the request. Success dismisses the dialog; any other outcome restores the label so the user can
 * retry.
 */
package com.veltabex.GreenApple.Fragment.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltabex.GreenApple.Model.Comment;
import com.veltabex.GreenApple.Model.Product;
import com.veltabex.GreenApple.Network.ProductService;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The product and the parent comment arrive through the two-argument constructor, which keeps them
 * in the fragment arguments too; onCreate takes them from there, so a dialog that the framework
 * re-creates through the no-argument constructor has them as well.
 */
@SuppressLint("ValidFragment")
public class Insert_Comment extends DialogFragment{

    View view;
    ProgressBar progressbar;
    TextView txt_submit,txt_name,txt_answer_to;
    EditText edt_comment;
    LinearLayout lin_submit;
    Product product;
    Comment comment;
    /**
     * Holds the answered comment's id, or "0" for a top-level comment; insertdata() turns "0" into
     * null before sending.
     */
    String parent_comment_id;

    public Insert_Comment() {
    }

    public Insert_Comment(Product product, Comment comment) {
        this.product=product;
        this.comment=comment;
        // For example, a null comment gives "0", while a comment whose id is "42" gives "42".
        if(comment!=null){
            parent_comment_id=comment.getId();
        }else {
            parent_comment_id="0";
        }
        Bundle arguments=new Bundle();
        arguments.putSerializable("product",product);
        arguments.putSerializable("comment",comment);
        arguments.putString("parent_comment_id",parent_comment_id);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones the two-argument constructor writes.
        product=(Product)getArguments().getSerializable("product");
        comment=(Comment)getArguments().getSerializable("comment");
        parent_comment_id=getArguments().getString("parent_comment_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_insert__comment, container, false);
        holder();
        // binddata() reads product, which onCreate has already restored because onCreate runs
        // before onCreateView.
        binddata();
        onclick();

        return view;
    }

    private void onclick() {
        lin_submit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                if(valid()){
                    // The label is hidden while the request runs so it cannot be tapped again;
                    // each failure path shows it again.
                    txt_submit.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);
                    insertdata();
                }
            }
        });
    }

    private void insertdata() {
        // A local copy is used so the field keeps "0" if the dialog submits again after a failure.
        String parent=parent_comment_id;
        ProductService productService=new RetrofitProvide().getProductService();
        // A top-level comment is sent with a null parent instead of the "0" marker.
        if(parent.equals("0")){
            parent=null;
        }
        productService
                .Insert_Comment(product.getId(),
                edt_comment.getText().toString(),parent).
                enqueue(new Callback<Product>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(Call<Product> call, Response<Product> response) {
                        // Closed, or its screen left, before the answer came: nothing to show.
                        if(!isAdded()) return;
                        if(response.isSuccessful()){
                            Utils.showToast_Sucssful(getActivity(),"نظر شما با موفقیت ارسال شد و پس از تایید مدیر به نمایش گذاشته می شود",Toast.LENGTH_LONG);
                            // The dialog closes itself on success; dismissAllowingStateLoss does
                            // not throw if the host state was already saved.
                            dismissAllowingStateLoss();

                        }else {
                            // Unsuccessful statuses and network failures show the same message.
                            Utils.showToast(getActivity(),
                                    "در ارتباط با سرور به مشکل برخوردیم لطفا مجددا تللاش فرمایید");
                            txt_submit.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onFailure(Call<Product > call, Throwable t) {
                        if(!isAdded()) return;
                        Utils.showToast(getActivity(),
                                "در ارتباط با سرور به مشکل برخوردیم لطفا مجددا تللاش فرمایید");
                        txt_submit.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                    }
                });
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean valid() {
        // Only an empty field is rejected; a comment made only of spaces still passes.
        if (edt_comment.getText().length()==0) {
            Utils.showToast(getActivity()
                    ,"لطفا در وارد نمودن نظر خود دقت فرمایید.");
            return false;
        }

        return true;
    }

    private void binddata() {
        // Built from the product restored in onCreate; the same product's id is sent by
        // insertdata().
        txt_name.setText("نظر شما در رابطه با محصول "+product.getName());
        // The reply line is shown only when replying, and its text is the answered comment's.
        if(comment==null){
            txt_answer_to.setVisibility(View.GONE);
        }else {
            txt_answer_to.setVisibility(View.VISIBLE);
            txt_answer_to.setText("در پاسخ به نظر "+comment.getComment());
        }
    }

    private void holder() {
        progressbar=(ProgressBar)view.findViewById(R.id.progressbar);
        txt_submit=(TextView)view.findViewById(R.id.txt_submit);
        txt_name=(TextView)view.findViewById(R.id.txt_name);
        edt_comment=(EditText)view.findViewById(R.id.edt_comment);
        lin_submit=(LinearLayout)view.findViewById(R.id.lin_submit);
        txt_answer_to=(TextView)view.findViewById(R.id.txt_answer_to);
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {

            // The dialog spans the full width of its window, while its height follows the content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature must be called before the content view is set, and DialogFragment sets it
        // only after this method returns.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
