/*
 * Shows contacts in a RecyclerView, each row with an invite button that posts the row's getEmail
 * value as "to_mobile" to the InviteUser endpoint. The adapter is its own ApiResponseHandler, so
 * the reply comes back to deliverResult under request code 66. A status of 1 opens a plain-text
 * share chooser, 2 sends the user to login, and any other status shows the server's "msg" as a
 * toast. The contacts list is shared by binding and the click handlers, and setContacts replaces
 * it wholesale.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.ContactInfo;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {
    /**
     * Backs every row position; it must be non-null because getItemCount calls size on it
     * directly.
     */
    private List<ContactInfo> contacts;
    private Context context;

    public InviteAdapter(Context context, List<ContactInfo> contactInfoList) {
        this.context = context;
        this.contacts = contactInfoList;
    }

    /**
     * Stores the given list reference as is, and notifyDataSetChanged makes every visible row
     * rebind from it.
     */
    public void setContacts(List<ContactInfo> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged(); // Refresh RecyclerView
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        ContactViewHolder contactHolder = (ContactViewHolder) holder;
        ContactInfo ci = contacts.get(i);
        // Concatenating with "" turns a null value into the text "null" instead of throwing.
        contactHolder.nameView.setText( "" + ci.getAddress());
        contactHolder.numberView.setText( "" + ci.getEmail());
        // getPhoneNumber is parsed as an image URI. The else branch is needed because recycled
        // holders would otherwise keep the previous row's picture.
        if (ci.getPhoneNumber() != null) {
            contactHolder.userImage.setImageURI(Uri.parse(ci.getPhoneNumber()));
        }
        else{
            contactHolder.userImage.setImageResource(R.mipmap.ic_launcher);

        }

        contactHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value that is blank after trimming, such as "  ", shows the toast instead of
                // sending a request.
                if(!contacts.get(i).getEmail().trim().equals("")){
                    sendInvite(contacts.get(i).getEmail()); // to_mobile
                }else{
                    Toast.makeText(context,"Mobile Number Not Found Check Your Contact Detail !",Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;

            // attachToRoot is false because RecyclerView attaches the row itself; the view type
            // argument is ignored, so every row uses row_contacts.
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_contacts, viewGroup, false);
            return new ContactViewHolder(view);



    }

    @Override
    public void deliverResult(int requestCode, boolean isSuccess, String response) {
        boolean defaultFlag=AppConstants.defaultFlag;

        // 66 matches the code passed in sendInvite; responses with any other code are ignored
        // here.
        if (requestCode == 66) {
            if (isSuccess) {
                if (defaultFlag) Log.e("InviteUserResponce", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // getInt throws if the status key is missing or not numeric, and the outer
                    // catch then only logs it.
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Angel English");
                            // Share text is the app_share string followed by the store link and
                            // two newlines.
                            sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_share) + "https://play.google.com/store/apps/details?id=com.ixdetix.english" + "\n\n");
                            context.startActivity(Intent.createChooser(sendIntent, "Choose one"));
                        } catch (Exception e) {
                        }
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        //Redirect to Login Screen
                        CommonUtils.redirectToLogin(context);
                    } else {
                        // getString throws when "msg" is absent, which lands in the outer catch,
                        // so no toast appears.
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    if (defaultFlag) Log.e("JsonException", e.toString());
                }


            } else {
                // A failed request is only logged, and only when defaultFlag is set; the user sees
                // nothing.
                if (defaultFlag) Log.e("InviteUserError", response);

            }
        }

    }

    @Override
    public void deliverResultWithTag(int requestCode, boolean isSuccess, String response, String tag) {

    }



    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public CircularImageView userImage;
        public Button inviteButton;

        /**
         * Looks up the row's views once per holder, so binding only sets values.
         */
        public ContactViewHolder(View v) {
            super(v);
            userImage=(CircularImageView) v.findViewById(R.id.user_image);
            nameView = (TextView) v.findViewById(R.id.con_name);
            numberView = (TextView) v.findViewById(R.id.con_number);
            inviteButton=(Button)v.findViewById(R.id.BtnInvite);
            LinearLayout topicMcqRow = (LinearLayout) v.findViewById(R.id.topicMcq_row);
            CardView cardViewTopicMcq = (CardView) v.findViewById(R.id.cardView_topicMcq);

        }

    }


    /**
     * Passes this adapter as the callback with code 66, so the reply is handled by deliverResult
     * above.
     */
    private void sendInvite(String to_mobile) {

        Map<String, String> data = new HashMap<String, String>();
        data.put("to_mobile", "" + to_mobile);
        ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "InviteUser", "POST", data, 66, context, this);

    }
}
