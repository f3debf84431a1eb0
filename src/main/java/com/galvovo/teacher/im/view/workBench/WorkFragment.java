/*
 * A workbench screen: it inflates the layout, sends each feature tile to its own activity, and
 * runs a global do-not-disturb toggle against the server. initView must run before any click,
 * because it wires every listener and caches the account and the current disturb flag from the
 * UserInfo singleton that onClick later reads. A tap on a feature tile passes a FastClickUtil gate
 * and starts the matching activity. A tap on the disturb tile sends a GET that asks for the
 * opposite of the cached flag. Only a reply with code 0 flips the cached flag, the singleton's
 * receive option, the label and the icon together.
 */
package com.galvovo.teacher.im.view.workBench;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseFragment;
import com.galvovo.teacher.im.bean.UpdateConversationList;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.view.voicePacket.VoicePacketActivity;
import com.galvovo.teacher.im.view.workBench.addStudyPlan.AddStudyPlanActivity;
import com.galvovo.teacher.im.view.workBench.answerQuestions.AnswerQuestionListActivity;
import com.galvovo.teacher.im.view.workBench.atList.AtListActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.FastTextActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.FastVoiceActivity;
import com.galvovo.teacher.im.view.workBench.groupGroupSend.GroupGroupSendActivity;
import com.galvovo.teacher.im.view.workBench.groupSendStudyPlan.GroupSendStudyPlanActivity;
import com.galvovo.teacher.im.view.workBench.memorandumList.MemorandumItemsActivity;
import com.galvovo.teacher.im.view.workBench.missingStudents.MissingStudentActivity;
import com.galvovo.teacher.im.view.workBench.sharedFiles.SharedFilesActivity;

import org.greenrobot.eventbus.EventBus;

public class WorkFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read once in initView. The disturb request is built from this copy, not from a fresh
     * singleton read.
     */
    private String tencentAccount;
    private UserInfo userInfo;
    private TextView tvDisturb;
    private ImageView ivDisturb;
    /**
     * True means the receive option is set. This cached value picks both the label and the value
     * sent, and it changes only after the server accepts a toggle.
     */
    private boolean globalDisturb; //全局免打扰状态
    private LinearLayout llDisturb;

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false, so the inflated layout itself is returned for the base class to
        // place. With true, LayoutInflater would add it to viewGroup and return the parent
        // instead.
        return layoutInflater.inflate(R.layout.work_fragment, viewGroup, false);
    }

    @Override
    protected void initView(View convertView) {
        convertView.findViewById(R.id.linear_mass_mass_texting).setOnClickListener(this);
        convertView.findViewById(R.id.linear_shared_files).setOnClickListener(this);
        convertView.findViewById(R.id.linear_fast_text).setOnClickListener(this);
        convertView.findViewById(R.id.linear_fast_voice).setOnClickListener(this);
        convertView.findViewById(R.id.linear_missing_student).setOnClickListener(this);
        convertView.findViewById(R.id.linear_answer_list).setOnClickListener(this);
        convertView.findViewById(R.id.linear_voice_packet).setOnClickListener(this);
        convertView.findViewById(R.id.linear_send_study_plan).setOnClickListener(this);
        convertView.findViewById(R.id.linear_add_study_plan).setOnClickListener(this);
        convertView.findViewById(R.id.linear_at_list).setOnClickListener(this);
        convertView.findViewById(R.id.linear_remarks_items).setOnClickListener(this);
        // Kept in a field so its visibility can be changed by admin type just below.
        llDisturb = convertView.findViewById(R.id.linear_disturb);
        llDisturb.setOnClickListener(this);

        // Admin type 2 gets INVISIBLE rather than GONE, so the tile keeps its space and the tiles
        // around it do not shift.
        if(UserInfo.getInstance().getAdminType() == 2){
            llDisturb.setVisibility(View.INVISIBLE);
        }

        ivDisturb = convertView.findViewById(R.id.iv_disturb);
        tvDisturb = convertView.findViewById(R.id.tv_disturb);

        //获取登录信息
        userInfo = UserInfo.getInstance();

        tencentAccount = userInfo.getTencentAccount();

        // The label names the action the next tap will take: with the flag true it offers to turn
        // do-not-disturb off and shows the no-disturb icon.
        globalDisturb = userInfo.isReceiveOption();
        LogUtils.e("globalDisturb",globalDisturb+"-");
        tvDisturb.setText(globalDisturb?"关闭免打扰":"开启免打扰");

        ivDisturb.setImageResource(globalDisturb?R.mipmap.icon_no_disturb:R.mipmap.icon_disturb);
    }



    @Override
    public void onClick(View v) {
        Intent intent;
        // Every feature case follows the same pattern: the click gate, then an explicit intent to
        // one activity, with no extras.
        switch (v.getId()) {
            case R.id.linear_missing_student://学生列表
                // The activity opens only when FastClickUtil.isFastClick() returns true; otherwise
                // the tap is dropped before any intent is built.
                if (!FastClickUtil.isFastClick())return;
                intent = new Intent(mContext, MissingStudentActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_answer_list:
                if (!FastClickUtil.isFastClick())return;
                intent = new Intent(mContext, AnswerQuestionListActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_fast_voice:
                if (!FastClickUtil.isFastClick())return;
                intent = new Intent(mContext, FastVoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_fast_text:
                if (!FastClickUtil.isFastClick())return;
                intent = new Intent(mContext, FastTextActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_mass_mass_texting://群群发
                if (!FastClickUtil.isFastClick())return;
                intent = new Intent(mContext, GroupGroupSendActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_shared_files://共享文件
                if (!FastClickUtil.isFastClick())return;
                intent = new Intent(mContext, SharedFilesActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_voice_packet: //语音
                if (!FastClickUtil.isFastClick())return;
                intent = new Intent(mContext, VoicePacketActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_send_study_plan: //群发学习计划
                if (!FastClickUtil.isFastClick())return;
                intent = new Intent(mContext, GroupSendStudyPlanActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_add_study_plan: //添加学习计划
                if (!FastClickUtil.isFastClick())return;
                intent = new Intent(mContext, AddStudyPlanActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_at_list: //@列表
                if (!FastClickUtil.isFastClick())return;
                intent = new Intent(mContext, AtListActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_remarks_items: //备忘条目
                if (!FastClickUtil.isFastClick())return;
                intent = new Intent(mContext, MemorandumItemsActivity.class);
                startActivity(intent);
                break;

            case R.id.linear_disturb:
                // After the click gate, a null or empty account shows a toast and returns before
                // the loading dialog or any request.
                if (!FastClickUtil.isFastClick())return;
                //一键免打扰
                if (tencentAccount == null || tencentAccount.equals("")){
                    ToastUtil.showShortToast(mContext, "tencentAccount is null");
                    return;
                }
                // The dialog opens before the request and is closed at the top of response.
                LoadingDialogUtil.show(mContext, "正在加载...");
                new NetGet() {
                    @Override
                    protected String url() {
                        // The account is appended straight after the base URL, then disturb=0 when
                        // the flag is currently true and 1 when it is false. Example: the flag is
                        // true, so disturb=0 is sent to switch it off.
                        return NetPortConfig.updateSuperiorDisturb + tencentAccount + "&disturb=" + (globalDisturb ? 0 : 1);
                    }
                    @Override
                    protected void response(String content) {
                        // The dialog is dismissed before the null check, so it also closes when
                        // the reply is null.
                        LoadingDialogUtil.dismiss(mContext);
                        if (content == null) {
                            return;
                        }
                        // Posted for every non-null reply before the code is read, so conversation
                        // list subscribers are told to update even when the server refuses.
                        EventBus.getDefault().post(new UpdateConversationList());
                        JSONObject json = JSON.parseObject(content);
                        if ((Integer) json.get("code") == 0) {
                            // The cached flag, the singleton, the label and the icon flip
                            // together, so the next tap sends the opposite value from this one.
                            if (globalDisturb) {
                                globalDisturb = false;
                                userInfo.setReceiveOption(false);
                                tvDisturb.setText("开启免打扰");
                                ivDisturb.setImageResource(R.mipmap.icon_disturb);
                            } else {
                                globalDisturb = true;
                                userInfo.setReceiveOption(true);
                                tvDisturb.setText("关闭免打扰");
                                ivDisturb.setImageResource(R.mipmap.icon_no_disturb);
                            }
                        } else {
                            // On a nonzero code the server's msg is shown and every piece of
                            // disturb state stays as it was.
                            ToastUtil.showShortToast(mContext, json.getString("msg"));
                        }
                    }
                }.setContext(mContext);

                break;
        }
    }

    /**
     * Reads nothing from the bundle; all setup happens in initView.
     */
    @Override
    protected void initVariables(Bundle bundle) {

    }

    /**
     * Empty: the disturb state comes from the singleton in initView, not from a load here.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Nothing is saved: the disturb flag is read again from the singleton whenever initView runs.
     */
    @Override
    protected void saveInstanceStateView(Bundle outState) {

    }
}
