package com.ixvavel.sixninexiu.bean;

public class S8PKCareerBean extends BaseResultInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public HistoryBean history;
        public UserDataBean userData;

        public HistoryBean getHistory() {
            return history;
        }

        public UserDataBean getUserData() {
            return userData;
        }

        public static class HistoryBean {

            public int dan;
            public int grade;
            public int stage;

            public int getDan() {
                return dan;
            }

            public int getGrade() {
                return grade;
            }

            public int getStage() {
                return stage;
            }
        }

        public static class UserDataBean {

            public UserDanBean userDan;
            public String stageName;
            public long output;
            public int pkCount;
            public int maxSucc;
            public int userSuccTotal;

            public UserDanBean getUserDan() {
                return userDan;
            }

            public String getStageName() {
                return stageName;
            }

            public long getOutput() {
                return output;
            }

            public int getPkCount() {
                return pkCount;
            }

            public int getMaxSucc() {
                return maxSucc;
            }

            public int getUserSuccTotal() {
                return userSuccTotal;
            }

            public static class UserDanBean {

                public int dan;
                public int grade;

                public int getDan() {
                    return dan;
                }

                public int getGrade() {
                    return grade;
                }
            }
        }
    }
}
