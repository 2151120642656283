/*
 * Holds the parsed reply for one selected exam station, exposing only the next waiting student
 * through getResponseBody().getNextStudent(). No setters exist, so every field is filled by
 * reflection when the JSON is parsed and is read-only afterwards.
 */
package zwhy.com.xiaoyunyun.Bean;

/**
 * 考站信息（GET skillTests/{testId}/selectedStations/{selectedId} 的整个应答，由 Gson 解析）
 */
public class Bean_Station {

    private ResponseBodyBean responseBody;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public static class ResponseBodyBean {

        /**
         * 下一位待考学生；没有时为 null
         */
        private NextStudentBean nextStudent;

        public NextStudentBean getNextStudent() {
            return nextStudent;
        }

        public static class NextStudentBean {
            private String userId;
            private String userNo;
            private String fullName;

            public String getUserId() {
                return userId;
            }

            public String getUserNo() {
                return userNo;
            }

            public String getFullName() {
                return fullName;
            }
        }
    }
}
