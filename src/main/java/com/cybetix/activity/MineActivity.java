/*
 * Shows the signed-in user's name, phone and avatar from values kept with ShareUtils, and reads
 * them again on every resume so a login or a change made elsewhere shows on return. Every click
 * goes through one onClick: while logged out any tap opens LoginActivity, the avatar opens a
 * picker, and the list rows open their screens. Changing the avatar takes three activity results
 * in a row: a gallery pick or a camera photo is cropped into headFile, and the crop's result
 * starts uploadHead, which posts the file and saves the returned image address.
 */
package com.cybetix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetix.Constants;
import com.cybetix.R;
import com.cybetix.utils.HeadImgInfo;
import com.cybetix.utils.HttpRequest;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.ImageUploadAsyncTask;
import com.cybetix.utils.PhotoUtil;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的: the fourth tab. Logged out it offers login; logged in it shows the user, opens the user's
 * lists and changes the avatar (gallery or camera, crop, upload).
 */
public class MineActivity extends BaseActivity {
    /**
     * ROWS and SCREENS are parallel arrays: the row at index i opens the activity at the same
     * index, so both must keep the same length and order; for example, tv_refunding at index 4
     * opens RefundingActivity.
     */
    private static final int[] ROWS = {R.id.tv_allorder, R.id.tv_waitpay, R.id.tv_preparecomment,
            R.id.tv_ticketpwd, R.id.tv_refunding, R.id.tv_myantipode, R.id.tv_mycollect};
    private static final Class<?>[] SCREENS = {MyAllOrderActivity.class, WaitPayActivity.class,
            PrepareCommentActivity.class, TicketPwdActivity.class, RefundingActivity.class,
            MyAntipodeActivity.class, MyCollectActivity.class};
    private ImageView iv_head;
    private TextView tv_name, tv_phone;
    // camera output, then the cropped avatar that is uploaded
    private File photoFile;
    /**
     * The crop writes to this one path and uploadHead reads from it, so both steps must use the
     * same file.
     */
    private File headFile = new File(Constants.SD_CARD + Constants.IMAGE_FILE_NAME);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        iv_head.setOnClickListener(this);
        // The name label takes clicks too, so tapping "登录/注册" leads to login.
        tv_name.setOnClickListener(this);
        for (int id : ROWS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        // The values are read here rather than in onCreate, so the screen is brought up to date
        // after LoginActivity or any other screen closes.
        super.onResume();
        // the stored values are empty while nobody is logged in
        tv_name.setText(isLogin() ? ShareUtils.getString(UIHelper.getContext(), Constants.USER_NAME, "") : "登录/注册");
        tv_phone.setText(ShareUtils.getString(UIHelper.getContext(), Constants.USER_NUMBER, ""));
        // uploadHead saves the new address under the same key, so the new avatar is still shown
        // the next time this screen resumes.
        ImageLoadUtil.loadImage(iv_head, ShareUtils.getString(UIHelper.getContext(), Constants.ImageHead_Ur, ""), R.mipmap.icon_default_head);
    }

    /**
     * Logged in means a non-empty stored user id; a missing key falls back to "" and so counts as
     * logged out.
     */
    private boolean isLogin() {
        return !ShareUtils.getString(UIHelper.getContext(), Constants.USER_ID, "").equals("");
    }

    @Override
    public void onClick(View v) {
        // The login check comes first, so every clickable view, the list rows included, leads to
        // LoginActivity while nobody is logged in.
        if (!isLogin()) {
            startActivity(new Intent(UIHelper.getContext(), LoginActivity.class));
        } else if (v == iv_head) {
            new AlertDialog.Builder(this).setItems(Constants.items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Entry 0 of Constants.items picks from the gallery; any other entry takes a
                    // photo.
                    if (which == 0) {
                        PhotoUtil.choosePhotoIntent(MineActivity.this, Constants.FIRST_REQUESTCODE);
                    } else {
                        // The camera's result does not carry the photo, so the file is kept here
                        // and onActivityResult reads it when cropping.
                        photoFile = PhotoUtil.takePhotoIntent(MineActivity.this, Constants.SECOND_REQUESTCODE);
                    }
                }
            }).show();
        } else {
            // The clicked id is compared with each row; a view that is not in ROWS does nothing.
            for (int i = 0; i < ROWS.length; i++) {
                if (v.getId() == ROWS[i]) {
                    startActivity(new Intent(UIHelper.getContext(), SCREENS[i]));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, photo or crop ends the chain here, so nothing is uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Constants.FIRST_REQUESTCODE) {
            // The gallery hands back a content URI, which is cropped to 200 by 200 into headFile;
            // both sources use the same crop request code, so the upload runs once, after the
            // crop.
            PhotoUtil.cropPhotoIntent(this, data.getData(), Constants.THIRD_REQUESTCODE, Uri.fromFile(headFile), 200, 200);
        } else if (requestCode == Constants.SECOND_REQUESTCODE) {
            // The camera wrote into photoFile, so the crop reads that file instead of the result's
            // data.
            PhotoUtil.cropPhotoIntent(this, Uri.fromFile(photoFile), Constants.THIRD_REQUESTCODE, Uri.fromFile(headFile), 200, 200);
        } else if (requestCode == Constants.THIRD_REQUESTCODE) {
            uploadHead();
        }
    }

    /**
     * Posts the user id and the cropped file under the key "file"; on Status "0" the returned
     * address is stored and shown, otherwise the server's message is toasted, and a network
     * failure gives a fixed toast.
     */
    private void uploadHead() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserId", ShareUtils.getString(UIHelper.getContext(), Constants.USER_ID, ""));
        Map<String, File> files = new HashMap<String, File>();
        files.put("file", headFile);
        new ImageUploadAsyncTask(params, files, Constants.SERVER_URL + Constants.UNLOAD_IMP, new HttpRequest.HttpRequestListener() {
            @Override
            public void httpSuccess(String result) {
                HeadImgInfo info = new Gson().fromJson(result, HeadImgInfo.class);
                // Putting the literal first means a null Status falls to the message branch
                // instead of throwing.
                if ("0".equals(info.Status)) {
                    ShareUtils.putString(UIHelper.getContext(), Constants.ImageHead_Ur, info.Result);
                    ImageLoadUtil.loadImage(iv_head, info.Result, R.mipmap.icon_default_head);
                } else {
                    UIHelper.showToastSafe(info.Message);
                }
            }

            @Override
            public void httpError() {
                UIHelper.showToastSafe("头像上传失败");
            }
        }).execute();
    }
}
