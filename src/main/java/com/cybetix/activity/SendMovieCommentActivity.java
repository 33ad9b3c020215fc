/*
 * Lets the user write a review and a 1–5 star rating, then posts it to the server. The "type"
 * extra selects between a cinema review (type 2) and a movie review (any other value). That choice
 * sets the title, the button label, the request path and the parameter names. The rating bar
 * listener writes the doubled score into two text views, and sendComment later joins those texts
 * to form the Rate value. A text watcher strips certain characters and caps the input at 140
 * characters. On a Status of 0 from the server the screen closes; any other status shows the
 * server's Message.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * '发表评论'页面
 */
public class SendMovieCommentActivity extends BaseActivity {
    private RatingBar rating_comment;
    private TextView tv_score1 , tv_score2;
    private Button btn_mine_login;
    private EditText content;
    private String user_id;
    /**
     * 2 means a cinema review; any other value means a movie review. Set from the intent extras in
     * onCreate.
     */
    private int type = 1;
    private int cinemaId = -1;
    private int moiveId = -1;
    private String OrderNumber = "";
    private int cou = 0;
    int selectionEnd = 0;
    /**
     * Character limit enforced in afterTextChanged.
     */
    private int mMaxLenth = 140;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleIsShow(true, false);
        super.onCreate(savedInstanceState);

        setBaseContentView(R.layout.activity_sendmoviecomment);

        type = getIntent().getExtras().getInt("type");
        cinemaId = getIntent().getExtras().getInt("cinemaId");
        moiveId = getIntent().getExtras().getInt("moiveId");
        OrderNumber = getIntent().getExtras().getString("OrderNumber");
        user_id = ShareUtils.getString(this, "USER_ID", "");
        initView();

        // Runs after initView, because it writes the label on btn_mine_login.
        if (type == 2){
            setTextTitle("写评价");
            btn_mine_login.setText("发表评价");
        }else{
            setTextTitle("写影评");
            btn_mine_login.setText("发表影评");
        }


        addListener();
        // Registered with ActUtils here and removed again in onDestroy.
        ActUtils.add(this);
    }

    private void initView() {
        rating_comment = (RatingBar) findViewById(R.id.rating_comment);
        tv_score1 = (TextView) findViewById(R.id.tv_score1);
        tv_score2 = (TextView) findViewById(R.id.tv_score2);
        btn_mine_login = (Button) findViewById(R.id.btn_mine_login);
        content = (EditText)findViewById(R.id.content);
    }

    private void addListener() {

        rating_comment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.i("dbg" , rating + "rating");
                //显示1到5的时候分值
                String[] split = String.valueOf(rating * 2).split("\\.");
                tv_score1.setText(split[0] + ".");
                tv_score2.setText(split[1]);
            }
        });

        btn_mine_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cou = before + count;
                String editable = content.getText().toString();
                String str = stringFilter(editable.toString());
                // setText only runs when the filter actually removed something. setText fires this
                // watcher again, so calling it unconditionally would recurse endlessly.
                if (!editable.equals(str)) {
                    content.setText(str);
                }
                // Puts the cursor back at the end after a possible replacement, so
                // afterTextChanged sees the selection end at the text's end.
                content.setSelection(content.length());
                cou = content.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over the limit is cut from position 140 up to the cursor. For example, 145
                // characters with the cursor at the end drops the last 5.
                if (cou > mMaxLenth) {
                    selectionEnd = content.getSelectionEnd();
                    s.delete(mMaxLenth, selectionEnd);
                }
            }
        });
    }

    public String stringFilter(String str)throws PatternSyntaxException {
        // Removes / : * ? < > | " newline and tab. In the regex, \: is only an escaped colon, so
        // backslashes are kept.
        String regEx = "[/\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /*发表评论*/
    private void sendComment() {

        Map<String, Object> params = new HashMap<String, Object>();

        String cont = content.getText().toString();

        String path = "";
        // Re-read at send time, so a login done after this screen opened, such as through the
        // LoginActivity launched below, is used.
        user_id = ShareUtils.getString(this, "USER_ID", "");

        if ("".equals(cont)){
            UIHelper.showToastSafe("内容不能为空");
        }else{
            if (user_id.equals("")){
                UIHelper.showToastSafe("请登录后查看信息......");
                startActivity(new Intent(UIHelper.getContext() , LoginActivity.class));
            }else{
                //先把请求的类型确定好
                if (type == 2){
                    params.put("UserId", user_id);
                    // The cinema id is sent as a string, while the movie branch puts MovieId as an
                    // int.
                    params.put("CinemaId", "" + cinemaId);
                    path = "/api/android/User/AddCommitCinema";

                }else {
                    params.put("MovieId", moiveId);
                    params.put("AccountId" , user_id);
                    params.put("OrderNumber" , OrderNumber);
                    path = "/api/android/MovieManage/CommitMovie";
                }
                params.put("Content" , cont);

                // Rebuilds the score text from the two views, for example "7." + "0" gives "7.0".
                // The submitted rate is therefore whatever the rating bar last displayed.
                params.put("Rate" , tv_score1.getText().toString() + tv_score2.getText().toString());

                // The params map is serialized to JSON and posted. Status 0 in the reply counts as
                // success and closes the screen. A reply that is not valid JSON is only logged.
                VolleyTool.post("https://api.cinema-service.example" + path, StringUtils.mapToJson(params), new VolleyTool.HTTPListener() {
                    @Override
                    public <T> void onResponse(T t, int requestCode) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(t.toString());
                            int status = obj.getInt("Status");
                            if (status == 0) {
                                UIHelper.showToastSafe("评论成功");
                                finish();
                            } else {
                                String message = obj.getString("Message");
                                UIHelper.showToastSafe(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error, int requestCode) {
                        UIHelper.showToastSafe("服务器暂时无法响应，请稍后重试");
                    }
                }, 0, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActUtils.remove(this);
    }
}
