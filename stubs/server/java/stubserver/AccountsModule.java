/*
 * Part of the stand-in server (see StubServer): sign-in, the user's roles, the chat account.
 */
package stubserver;

import com.google.gson.JsonObject;

class AccountsModule implements StubServer.Module {
    static final String P = "/witwin-ctts-web";

    @Override
    public void register(StubServer s) {
        Store.Table users = s.store.table("users").idKey("userId");
        s.open("POST", P + "/accounts/login", req -> {
            JsonObject in = req.json();
            JsonObject user = users.first("userName", Store.str(in, "userName"));
            if (user == null || !Store.str(user, "password").equals(Store.str(in, "userPwd"))
                    || !Store.str(user, "organizationCode").equals(Store.str(in, "organizationCode"))) {
                throw new StubServer.ApiError("invalid_user_or_password");
            }
            long id = user.get("userId").getAsLong();
            req.header("Set-CTTS-Token", s.newSession(id));
            JsonObject out = new JsonObject();
            out.addProperty("userId", id);
            out.add("fullName", user.get("fullName"));
            return out;
        });
        s.on("GET", P + "/users/{id}/byApp", req -> publicUser(users.require(req.longParam("id"))));
        s.on("GET", P + "/instantMessaging/login/{id}", req -> {
            JsonObject user = users.require(req.longParam("id"));
            JsonObject out = new JsonObject();
            out.add("userName", user.get("userName"));
            out.addProperty("password", "im-" + user.get("userId").getAsLong());
            return out;
        });
    }

    /** The user as the app reads it: everything but the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        return out;
    }
}
