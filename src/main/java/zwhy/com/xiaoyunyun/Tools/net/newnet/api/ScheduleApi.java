/*
 * Retrofit service declaration for submitting a student's answer to a preview question within a
 * course schedule; the returned Observable sends the request only when subscribed.
 */
package zwhy.com.xiaoyunyun.Tools.net.newnet.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import zwhy.com.xiaoyunyun.Bean.StuQuestionResponse;
import zwhy.com.xiaoyunyun.Tools.net.newnet.MyResult;

/**
 * The three path values fill the URL template relative to the client's base URL, and the body is
 * sent as built by the caller, so its media type comes from that RequestBody.
 */
public interface ScheduleApi {
    /**
     * 学生提交
     *
     * @param scheduleId scheduleId
     * @param questionId id	答题主键
     * @param studentId  studentId
     * @param body       单选题：{"responseAnswer":["A"]}，多选题：{"responseAnswer":["A","B"]}
     */
    @POST("courseSchedules/{scheduleId}/studentRecords/{studentId}/previewQuestions/{questionId}/responseAnswers")
    Observable<MyResult<StuQuestionResponse>> postResponse(@Path("scheduleId") long scheduleId,
                                                           @Path("studentId") String studentId,
                                                           @Path("questionId") long questionId,
                                                           @Body RequestBody body);

}
