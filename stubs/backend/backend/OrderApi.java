// Stands in for the app's backend: orders.
package backend;

class OrderApi extends Api {

    OrderApi(BackendServer server) {
        super(server);
        server.route("/Api/Order/CustomerServiceOrder/getNotReadCustomerServiceOrderNumber", this::getNotReadCustomerServiceOrderNumber);
    }

    /** How many of the user's orders have customer-service replies not read yet; 0 for a guest. */
    private Reply getNotReadCustomerServiceOrderNumber(Request req) {
        State.User user = userOf(session(req));
        return Reply.ok(user == null ? 0 : user.not_read_customer_service_order_number);
    }
}
