/*
 * Holds the server addresses used by the networking code as static string constants. BASE_NET
 * picks one of two hosts from a build flag. Each endpoint is that host plus a module prefix, an
 * optional version segment and a path. Most constants end in a query key and '=', so the caller
 * appends the value: login + 'abc' ends in 'teacherLogin?username=abc', and any further parameter
 * must then start with '&'. Constants with no query, such as addTask, changeTaskDate or
 * memorandumAddOrUpdate, are complete as they stand.
 */
package com.galvovo.teacher.im.net;

import com.galvovo.teacher.im.BuildConfig;

/**
 * Java rejects a simple-name forward reference in a static field initializer, so BASE_NET, the
 * version strings and the module prefixes must stay declared above every constant that
 * concatenates them.
 */
public class NetPortConfig {

    // 1代表外网 0 代表内网
    public static final boolean EXTERNAL_RELEASE = BuildConfig.ENVIRONMENT;
    /**
     * Both hosts end in '/', and the version and module constants end in '/' without starting with
     * one, so plain concatenation yields single slashes, e.g. BASE_NET + 'nursery/admin/' +
     * 'addUserTask'.
     */
    public final static String BASE_NET = EXTERNAL_RELEASE ? "https://api5.example/" : "https://testapi5.example/";

    /**
     * A version segment sits either after the module prefix, as in uploadFile and
     * updateOrAddTextQuickReply, or inside a combined prefix, as in USER_V1_0 and USER_V1_1.
     */
    public static final String VERSION_1_0 = "v1.0/";
    public static final String VERSION_1_1 = "v1.1/";
    /**
     * Expands to BASE_NET + 'nursery/admin/v1.0/'. The module is spelled out because NURSERY_ADMIN
     * is declared further down, and naming it here would be an illegal forward reference.
     */
    public static final String USER_V1_0 = BASE_NET + "nursery/admin/" + VERSION_1_0;
    /**
     * Within this class, only answerQuestionCount builds on this prefix, giving BASE_NET +
     * 'nursery/admin/v1.1/answerQuestionCount?groupType='.
     */
    public static final String USER_V1_1 = BASE_NET + "nursery/admin/" + VERSION_1_1;

    /**
     * Five endpoints use this prefix: normalQuestion, normalQuestionAnswer, inspectorQuestion,
     * inspectorQuestionAnswer and answerQuestionDetail.
     */
    public static final String COURSE_MODEL = "course/admin/";
    /**
     * Apart from the two plugin endpoints and the five course ones, every endpoint uses this
     * segment, directly or through USER_V1_0 and USER_V1_1.
     */
    public static final String NURSERY_ADMIN = "nursery/admin/";//用户操作相关借口
    /**
     * Only getUserSig and uploadFile use this prefix.
     */
    public static final String PLUGIN_MODEL = "plugin/";

    /**
     * The caller appends the user name directly after 'username='.
     */
    public static final String login = BASE_NET + NURSERY_ADMIN + "teacherLogin?username=";
    /**
     * Sits directly under the plugin module with no version segment, unlike uploadFile.
     */
    public static final String getUserSig = BASE_NET + PLUGIN_MODEL + "tencentCloud/get_usersig?memberAccount=";
    /**
     * This query is already complete with isGroup=true, so any added parameter must begin with
     * '&', not '?'. The sound, image and file variants below have the same form.
     */
    public static final String groupSendText = BASE_NET + NURSERY_ADMIN + "groupSendText?isGroup=true";
    /**
     * Same path as groupSendText, but its fixed parameter is flag=false and it has no isGroup
     * value.
     */
    public static final String groupSendTextFlag = BASE_NET + NURSERY_ADMIN + "groupSendText?flag=false";
    public static final String groupSendSound = BASE_NET + NURSERY_ADMIN + "groupSendSound?isGroup=true";
    public static final String groupSendImage = BASE_NET + NURSERY_ADMIN + "groupSendImage?isGroup=true";
    public static final String groupSendFile = BASE_NET + NURSERY_ADMIN + "groupSendFile?isGroup=true";
    /**
     * The version follows the module here, giving BASE_NET + 'plugin/' + 'v1.0/' +
     * 'tencent/uploadFile', with no query for the caller to fill in.
     */
    public static final String uploadFile = BASE_NET + PLUGIN_MODEL + VERSION_1_0 + "tencent/uploadFile";
    /**
     * The request goes to the updateGroupRemark path, with the group account appended after
     * 'groupAccount='.
     */
    public static final String changeGroupName = BASE_NET + NURSERY_ADMIN + "updateGroupRemark?groupAccount=";
    //学生分组
    public static final String getGroupSortSearch = BASE_NET + NURSERY_ADMIN + "groupSortSearch?memberAccount=";
    //获取各个群消息总量
    public static final String getGroupSortMsgCount = BASE_NET + NURSERY_ADMIN + "findGroupMessageCount?groupType=";
    //学生消息
    public static final String getStudentMessage = BASE_NET + NURSERY_ADMIN + "getStudentMessage?groupAccount=";
    /**
     * The path is findUserTask directly under nursery/admin/, with no version segment; the caller
     * appends the group account.
     */
    public static final String getUserTask = BASE_NET + NURSERY_ADMIN + "findUserTask?groupAccount=";
    //教师群成员列表
    public static final String getGroupMember = BASE_NET + NURSERY_ADMIN + "teacherGroupList?groupAccount=";
    /**
     * Like getGroupMember above, the caller supplies the group account as the first query value.
     */
    public static final String getTeacherTrusteeship = BASE_NET + NURSERY_ADMIN + "teacherTrusteeship?groupAccount=";
    //设置/取消 群消息免打扰
    public static final String setGroupDisturbing = BASE_NET + NURSERY_ADMIN + "groupDisturb?groupAccount=";
    //搜索群组
    public static final String searchGroup = BASE_NET + NURSERY_ADMIN + "v1/groupSearch?groupType=";
    //群发历史
    public static final String groupSendHistory = BASE_NET + NURSERY_ADMIN + "groupSendHistory?pageIndex=";

    //普通快速回复
    public static final String getTextQuickReplyList = BASE_NET + NURSERY_ADMIN + "getTextQuickReplyList?type=";
    /**
     * Produces the same string as USER_V1_0 + 'updateOrSaveTextQuickReply'. It ends without '?',
     * so a caller adding parameters must start with '?'.
     */
    public static final String updateOrAddTextQuickReply = BASE_NET + NURSERY_ADMIN + VERSION_1_0 + "updateOrSaveTextQuickReply";
    /**
     * The caller appends the text quick-reply id after 'textQuickReplyId='.
     */
    public static final String deleteTextQuickReply = BASE_NET + NURSERY_ADMIN + "deleteTextQuickReply?textQuickReplyId=";
    //语音快速回复
    public static final String getVoiceQuickReplyList = BASE_NET + NURSERY_ADMIN + "getVoiceQuickReplyList?type=";

    /**
     * The caller appends the voice quick-reply id after 'voiceQuickReplyId='.
     */
    public static final String deleteVoiceQuickReply = BASE_NET + NURSERY_ADMIN + "deleteVoiceQuickReply?voiceQuickReplyId=";
    //新增语音快捷回复
    public static final String insertVoiceQuickReply = BASE_NET + NURSERY_ADMIN + "insertVoiceQuickReply?title=";
    /**
     * 消失学生
     */
    public static final String getDisappearStudent = BASE_NET + NURSERY_ADMIN + "getDisappearStudent?groupType=";

    /**
     * 文件管理
     */
    //共享文件列表
    public static final String getSharedFileList = BASE_NET + NURSERY_ADMIN + "shareList?pageIndex=";
    /**
     * 答疑管理（普通答疑和督导答疑）
     */
    public static final String getAnswerQuestionList = BASE_NET + NURSERY_ADMIN + "answerQuestionList?groupType=";

    /**
     * 公用群分组接口
     */
    public static final String getGroupSortList = BASE_NET + NURSERY_ADMIN + "groupSortList?keyword=";//群分组列表
    /**
     * The path is createGroupSort for both operations. The title comes first, and any other
     * parameter is added with '&'.
     */
    public static final String createOrUpdateGroupSort = BASE_NET + NURSERY_ADMIN + "createGroupSort?title=";//创建/编辑群分组
    /**
     * The caller appends the group sort id. groupSortUpdate, getGroupSortCrew and
     * getAddOrDeleteGroupCrewList take the same key first.
     */
    public static final String deleteGroupSort = BASE_NET + NURSERY_ADMIN + "groupSortDelete?groupSortId=";//删除群分组
    /**
     * The path is groupSortContainGroups, keyed by the group sort id.
     */
    public static final String getGroupSortCrew = BASE_NET + NURSERY_ADMIN + "groupSortContainGroups?groupSortId=";//获取学生分组内部群员

    //更改分组
    public static final String groupSortUpdate = BASE_NET + NURSERY_ADMIN + "groupSortUpdate?groupSortId=";//修改群组分组
    /**
     * 任务管理
     */
    public static final String changeTaskDate = BASE_NET + NURSERY_ADMIN + "changeUserTaskDate";
    /**
     * changeTaskDate, changeTaskContent and addTask carry no query and end at the path.
     */
    public static final String changeTaskContent = BASE_NET + NURSERY_ADMIN + "changeUserTaskContent";
    public static final String addTask = BASE_NET + NURSERY_ADMIN + "addUserTask";
    /**
     * The path is deleteTaskContent; the caller appends the task id after 'taskId='.
     */
    public static final String deleteTask = BASE_NET + NURSERY_ADMIN + "deleteTaskContent?taskId=";
    /**
     * The caller appends the group send id, the same key used by the history list entries under
     * groupSendHistory.
     */
    public static final String groupSendHistoryDetail = BASE_NET + NURSERY_ADMIN + "groupSendHistoryDetail?groupSendId=";
    //删除共享文件
    public static final String deleteShareFile = BASE_NET + NURSERY_ADMIN + "shareFileDelete?shareFileId=";

    //上传共享文件
    public static final String addSharedFile = BASE_NET + NURSERY_ADMIN + "shareFileAdd?type=";

    //修改语音快捷回复标题
    public static final String updateFastVoiceTitle = BASE_NET + NURSERY_ADMIN + "updateVoiceQuickReplyTitle?voiceQuickReplyId=";

    //增补群成员
    public static final String getTeacherList = BASE_NET + NURSERY_ADMIN + "teacherSearch?groupAccount=";//老师列表
    /**
     * One path serves both adding and removing, keyed first by the group account; later parameters
     * need '&'.
     */
    public static final String addOrDeleteTeacher = BASE_NET + NURSERY_ADMIN + "groupAddOrDelTeacher?groupAccount=";//老师增补/删除
    /**
     * The path is toGroupSortUpdate, keyed by the group sort id like groupSortUpdate above.
     */
    public static final String getAddOrDeleteGroupCrewList = BASE_NET + NURSERY_ADMIN + "toGroupSortUpdate?groupSortId=";//群列表

    //获取群管理首页信息
    public static final String getGroupIndex = BASE_NET + NURSERY_ADMIN + "groupIndex?groupAccount=";

    //群答疑结束接口
    public static final String updateAnswerQuestionStatus = BASE_NET + NURSERY_ADMIN + "updateAnswerQuestionStatus?answerQuestionId=";
    //老师添加群答疑
    public static final String adminAtTeacherAddQuestion = BASE_NET + NURSERY_ADMIN + "teacherAddAnswerQuestion?groupAccount=";
    //免打扰
    public static final String updateSuperiorDisturb = BASE_NET + NURSERY_ADMIN + "superiorDisturb?memberAccount=";

    //初始化学生任务及标签接口
    public static final String initStudentPlan = BASE_NET + NURSERY_ADMIN + "initStudentInfo";

    //普通群暂停/开启接口
    public static final String stopOrStartGroupHosting = BASE_NET + NURSERY_ADMIN + "stopOrStartGroup?groupAccount=";
    //清除答疑池中记录
    public static final String deleteAnswerQuestion = BASE_NET + NURSERY_ADMIN + "deleteAnswerQuestion?answerQuestionId=";
    //删除消失学生
    public static final String disappearStudentDelete = BASE_NET + NURSERY_ADMIN + "disappearStudentDelete?disappearStudentIds=";
    //任务完成接口
    public static final String changeUserTaskStatus = BASE_NET + NURSERY_ADMIN + "changeUserTaskStatus?taskId=";
    /**
     * Adds a '/v1' suffix to the changeUserTaskStatus path before the query, giving BASE_NET +
     * 'nursery/admin/changeUserTaskStatus/v1?taskId='. Here the version follows the path instead
     * of preceding it as VERSION_1_0 does.
     */
    public static final String changeUserTaskStatusV1 = BASE_NET + NURSERY_ADMIN + "changeUserTaskStatus/v1?taskId=";

    //提问获取问题解答详情接口
    public static final String normalQuestion = BASE_NET + COURSE_MODEL + "questionAnswer/index?knowledgeId=";
    //提交问题解答回复
    public static final String normalQuestionAnswer = BASE_NET + COURSE_MODEL + "questionAnswer/submit";
    //督导答疑详情接口
    public static final String inspectorQuestion = BASE_NET + COURSE_MODEL + "userSupervisorTask/index?knowledgeId=";
    //提交督导答疑回复
    public static final String inspectorQuestionAnswer = BASE_NET + COURSE_MODEL + "userSupervisorTaskReply/submit";
    // 答疑时间
    public static final String answerQuestionRunTime = BASE_NET + NURSERY_ADMIN + "answerQuestionRunTime?groupType=";
    //优化所有答疑查询
    public static final String answerQuestionCount = USER_V1_1 + "answerQuestionCount?groupType=";
    //以下文本快捷和语音快捷回复拖动排序
    //更新文本快捷回复的序列
    public static final String updateTxtQuickReplySort = BASE_NET + NURSERY_ADMIN + "updateTextQuickReplySort?textQuickReplyId=";
    //更新语音快捷回复的序列
    public static final String updateVoiceQuickReplySort = BASE_NET + NURSERY_ADMIN + "updateVoiceQuickReplySort?voiceQuickReplyId=";

    //获取答疑 详情
    public static final String answerQuestionDetail = BASE_NET + COURSE_MODEL + VERSION_1_0 + "questionAnswer/detail?questionAnswerId=";
    //获取语音快聊
    public static final String getVoicePackageList = BASE_NET + NURSERY_ADMIN + "getVoicePackageList?type=";

    //增加更新语音快聊
    public static final String addOrUpdateVoicePacket = BASE_NET + NURSERY_ADMIN + "updateOrSaveVoicePackage?title=";

    //删除语音快聊
    public static final String deleteVoicePacket = BASE_NET + NURSERY_ADMIN + "deleteVoicePackage?voicePackageId=";

    //获取语音快聊详情
    public static final String getVoicePacketDetail = BASE_NET + NURSERY_ADMIN + "voicePackageDetail?voicePackageId=";

    //新增语音快聊详情
    public static final String addVoicePacketDetail = BASE_NET + NURSERY_ADMIN + "v1.0/addVoicePackageDetail";

    //删除语音快聊详情
    public static final String deleteVoicePacketDetail = BASE_NET + NURSERY_ADMIN + "deleteVoicePackageDetail?voicePackageDetailId=";

    //更新语音快聊详情排序
    public static final String updateVoicePacketDetailSort = BASE_NET + NURSERY_ADMIN + "updateVoicePackageDetailSort?voicePackageId=";

    //发送语音快聊
    public static final String sendVoicePacket = BASE_NET + NURSERY_ADMIN + "sendVoicePackage?voicePackageId=";

    //投诉/建议
    public static final String feedback = BASE_NET + NURSERY_ADMIN + VERSION_1_0 + "feedback";

    //消除全部未读
    public static final String clearGroupMsg = BASE_NET + NURSERY_ADMIN + "clearGroupMessageCount?groupAccount=";

    //开启群@全体的群列表
    public static final String atTeacherGroupList = BASE_NET + NURSERY_ADMIN + "atTeacherGroup?memberAccount=";

    //删除群@消息
    public static final String deleteAt = BASE_NET + NURSERY_ADMIN + "atDelete?atId=";

    /**
     * 学生信息页面
     */
    // 备注学生真实信息
    public static final String updateStudentInfo = BASE_NET + NURSERY_ADMIN + "updateGroupName";
    // 通用保存接口，此处前端需自行判断该类型的方法是否需要调更新方法
    public static final String updateWeakCourseSave = BASE_NET + NURSERY_ADMIN + "weakCourseSave";

    /**
     * 备忘录
     */
    //老师进入群聊，查询是否有备忘录待弹出
    public static final String getMemorandum = BASE_NET + NURSERY_ADMIN + "memorandumEjects?groupType=";
    //关闭备忘录
    public static final String closeMemorandum = BASE_NET + NURSERY_ADMIN + "memorandumClosed?id=";
    //群内备忘录列表
    public static final String getMemorandumList = BASE_NET + NURSERY_ADMIN + "memorandumList?groupType=";
    //添加修改备忘录
    public static final String memorandumAddOrUpdate = BASE_NET + NURSERY_ADMIN + "memorandumAddOrUpdate";
    //删除备忘录
    public static final String memorandumDelete = BASE_NET + NURSERY_ADMIN + "memorandumDel?id=";

    /**
     * 每日小结
     */
    //1.	老师每日小结的列表数据
    public static final String getSummaryListData = BASE_NET + NURSERY_ADMIN + "summaryList?groupAccount=";
    //2.	删除小结
    public static final String deleteSummary = BASE_NET + NURSERY_ADMIN + "summaryDel?summaryId=";
    //3.	添加、修改小结
    public static final String addOrUpdateSummary = BASE_NET + NURSERY_ADMIN + "summaryAddOrUpdate";
    //4.	小结详情数据
    public static final String getSummaryDetailList = BASE_NET + NURSERY_ADMIN + "summaryDetailList?summaryId=";
    //5.	删除小结详情内容
    public static final String deleteSummaryDetail = BASE_NET + NURSERY_ADMIN + "summaryDetailDel?detailId=";
    //6.	添加、修改小结详情内容
    public static final String addOrUpdateSummaryDetail = BASE_NET + NURSERY_ADMIN + "summaryDetailAddOrUpdate";

    /**
     * 群聊置顶，群标记，消息角标方法
     */
    //消息角标接口
    public static final String updateGroupUnread = BASE_NET + NURSERY_ADMIN + "setMessageUnRead";
    //设置群聊标记
    public static final String setGroupMark = BASE_NET + NURSERY_ADMIN + "setGroupMark?groupAccount=";
    //消除群聊标记
    public static final String cancelGroupMark = BASE_NET + NURSERY_ADMIN + "cancelGroupMark?groupAccount=";
    //设置群聊置顶
    public static final String setGroupTop = BASE_NET + NURSERY_ADMIN + "setGroupTop?groupAccount=";
    //消除群聊置顶
    public static final String cancelGroupTop = BASE_NET + NURSERY_ADMIN + "cancelGroupTop?groupAccount=";
    //获取群类型
    public static final String getGroupType = BASE_NET + NURSERY_ADMIN + "groupTypeList";
    //添加新学生任务
    public static final String addNewTask = BASE_NET + NURSERY_ADMIN + "editUserTask";

    //    获取今明两日学生任务
    public static final String todayStudyPlanList = BASE_NET + NURSERY_ADMIN + "todayPlanList?groupType=";

    //    修改多个任务状态
    public static final String sendTodayStudyPlanList = BASE_NET + NURSERY_ADMIN + "changeUserTaskStatus/batch";

    //  查询明天的学习计划并展示
    public static final String addStudyPlan = BASE_NET + NURSERY_ADMIN + "tomorrowNoPlan?groupType=";
}
