// Stands in for the app's backend: a failure a route throws, answered as {"ret":1,"msg":...}.
package backend;

public class ApiError extends RuntimeException {

    public static final String TOKEN_MISSING = "令牌不存在";
    public static final String NOT_LOGGED_IN = "請先登錄";

    public ApiError(String msg) {
        super(msg);
    }
}
