/*
 * Stand-in backend: the seed every area shares: group types, teachers (the first signs in), group
 * sorts and the groups, each a chat of teachers with one student. Sort 2 holds the groups whose
 * hosting is paused, in both group types; a resumed group returns to its own sort.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Data {
    public static final int PAUSED_SORT = 2;

    public static class Teacher {
        public int id;
        public String username;
        public String password;
        public String displayName;
        public String account;
        public int type;
        public boolean globalDisturb;
        public String token;

        Teacher(int id, String username, String password, String displayName, int type) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.displayName = displayName;
            this.account = "teacher_" + id;
            this.type = type;
        }
    }

    public static class Sort {
        public int id;
        public String title;
        public int groupType;

        Sort(int id, String title, int groupType) {
            this.id = id;
            this.title = title;
            this.groupType = groupType;
        }
    }

    public static class Group {
        public String account;
        public String name;
        public String remark;
        public int groupType;
        /** The group's sort while hosted; sortId() is the one the app sees. */
        public int hostedSortId;
        public List<String> members;
        public String studentAccount;
        public String studentName;
        public int mark;
        public boolean top;
        public int unread;
        public boolean hosting = true;
        public StudentInfo studentInfo = new StudentInfo();

        public Group(String account, String name, int groupType, int hostedSortId, String studentName, String... members) {
            this.account = account;
            this.name = name;
            this.remark = "";
            this.groupType = groupType;
            this.hostedSortId = hostedSortId;
            this.studentName = studentName;
            this.studentAccount = "stu_" + account.substring(account.indexOf('#') + 1);
            this.members = new ArrayList<>(Arrays.asList(members));
        }

        public int sortId() {
            return hosting ? hostedSortId : PAUSED_SORT;
        }

        Group paused() {
            hosting = false;
            return this;
        }
    }

    public final String[][] groupTypes = {{"1", "笔试"}, {"2", "面试"}};
    public final List<Teacher> teachers = new ArrayList<>(Arrays.asList(
            new Teacher(1001, "t1001", "teach123", "张老师", 1),
            new Teacher(1002, "t1002", "teach123", "李老师", 2),
            new Teacher(1003, "t1003", "teach123", "王老师", 3),
            new Teacher(1004, "t1004", "teach123", "赵老师", 1)));
    public final List<Sort> sorts = new ArrayList<>(Arrays.asList(
            new Sort(1, "托管中", 1),
            new Sort(3, "托管中", 2),
            new Sort(PAUSED_SORT, "暂停托管", 0)));
    public final List<Group> groups = new ArrayList<>(Arrays.asList(
            new Group("@TGS#1001", "陈同学学习群", 1, 1, "陈小明", "teacher_1001", "teacher_1002"),
            new Group("@TGS#1002", "刘同学学习群", 1, 1, "刘小红", "teacher_1001", "teacher_1003"),
            new Group("@TGS#1003", "周同学学习群", 1, 1, "周小华", "teacher_1001").paused(),
            new Group("@TGS#1004", "吴同学面试群", 2, 3, "吴小军", "teacher_1001", "teacher_1002"),
            new Group("@TGS#1005", "郑同学学习群", 1, 1, "郑小芳", "teacher_1002").paused()));

    public Teacher teacherByToken(String token) {
        for (Teacher teacher : teachers) {
            if (teacher.token != null && teacher.token.equals(token)) {
                return teacher;
            }
        }
        return null;
    }

    public Teacher teacherByAccount(String account) {
        for (Teacher teacher : teachers) {
            if (teacher.account.equals(account)) {
                return teacher;
            }
        }
        return null;
    }

    public Group group(String account) {
        for (Group group : groups) {
            if (group.account.equals(account)) {
                return group;
            }
        }
        return null;
    }

    public Sort sort(int id) {
        for (Sort sort : sorts) {
            if (sort.id == id) {
                return sort;
            }
        }
        return null;
    }

    /** The groups of the given type that the teacher is a member of. */
    public List<Group> groupsOf(String teacherAccount, int groupType) {
        List<Group> list = new ArrayList<>();
        for (Group group : groups) {
            if (group.groupType == groupType && group.members.contains(teacherAccount)) {
                list.add(group);
            }
        }
        return list;
    }

    /** What the teachers keep about a group's student: situation, feature, weak course, plan, labels. */
    public static class StudentInfo {
        public String basicInformation = "";
        public String feature = "";
        public String weakCourse = "";
        public String realName = "";
        public String beginTime = "";
        public String endTime = "";
        public String studyTarget = "";
        public String plan = "";
        public String tag = "";
        public String abbreviation = "";
        public String planDate = "";
    }
}
