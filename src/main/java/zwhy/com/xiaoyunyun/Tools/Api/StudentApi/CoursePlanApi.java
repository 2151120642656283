/*
 * Empty class with no fields or methods for student-side course plan requests.
 */
package zwhy.com.xiaoyunyun.Tools.Api.StudentApi;

public class CoursePlanApi {
}
