/*
 * Confirms the name of a room for a relation. The field is prefilled from the room_name extra, and
 * the title bar's save text sends the trimmed name with relation_id through AllRequestInterface. A
 * status of 1 in the JSON reply opens PerfectDataDialog for the same relation, and empty input
 * only shows a toast.
 */
package com.minefen.landlord.activity.house;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.view.dialog.PerfectDataDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRoomNameActivity extends BaseActivity {

    private TextView tv_middle_text;
    private EditText et_room_number;
    private TextView tv_right_text;
    private int relationId;
    private String roomName;

    @Override
    protected void initWidget() {
        setContentView(R.layout.edit_room_name);

        // Bundle.getInt yields 0 when relation_id is missing, and that 0 is then sent as the
        // relation.
        relationId = getIntent().getExtras().getInt("relation_id");
        roomName = getIntent().getExtras().getString("room_name");

        tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
        et_room_number = (EditText) findViewById(R.id.et_room_number);

        tv_middle_text.setVisibility(View.VISIBLE);
        tv_middle_text.setText("确认房屋名称");

        tv_right_text = (TextView) findViewById(R.id.tv_right_text);
        tv_right_text.setVisibility(View.VISIBLE);
        tv_right_text.setText("保存");
        tv_right_text.setOnClickListener(this);

        // Without a room_name extra the field starts empty.
        if (roomName != null) {
            et_room_number.setText(roomName);
        }
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_text:
                // trim() never returns null, so the length test is what decides; input of only
                // spaces trims to "" and is rejected with the toast.
                if (et_room_number.getText().toString().trim() != null &&
                        et_room_number.getText().toString().trim().length() != 0) {
                    AllRequestInterface allRequestInterface = new AllRequestInterface();

                    // The relation id goes over as its decimal string, for example 15 becomes
                    // "15".
                    allRequestInterface.setRoomAttrRooomName(et_room_number.getText().toString().trim(),
                            String.valueOf(relationId), new AsynHttpClient.onResponseRequest() {
                                private JSONObject json;

                                @Override
                                public void successed(String resuccessedMessage) {
                                    try {
                                        json = new JSONObject(resuccessedMessage);

                                        // Only status 1 opens the dialog. Other statuses do
                                        // nothing visible, and a reply that isn't valid JSON is
                                        // only printed.
                                        if (json.getInt("status") == 1) {
                                            PerfectDataDialog perfectDataDialog = new PerfectDataDialog(EditRoomNameActivity.this,
                                                    R.style.MyDialog, relationId);
                                            perfectDataDialog.show();
                                            // Touching outside the dialog won't close it, so the
                                            // user has to go through it.
                                            perfectDataDialog.setCanceledOnTouchOutside(false);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void failed(String failedMessage) {

                                }
                            });
                } else {
                    Toast.makeText(this, "房间名不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * All setup happens in initWidget, so there is nothing to load here.
     */
    @Override
    protected void loadData() {

    }
}
