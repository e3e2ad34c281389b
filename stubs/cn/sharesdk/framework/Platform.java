// Stand-in for ShareSDK's Platform: a share or sign-in target; sharing completes at once and a sign-in gives an account named after the platform.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8, ACTION_SHARE = 9;

    public static class ShareParams {
        final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = new HashMap<String, Object>(params);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }
    }

    private final Context context;
    private final String name;
    private final int id;
    private PlatformActionListener listener;

    protected Platform(Context context, String name, int id) {
        this.context = context;
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Completes with the shared content. */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, params.params);
        }
    }

    /** Signs in and completes with the account: "id" and "nickname" come from the platform. */
    public void showUser(String account) {
        String userId = name.toLowerCase() + "_" + id;
        context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE).edit().putString(name, userId).commit();
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", userId);
        user.put("nickname", name);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, user);
        }
    }

    public void removeAccount() {
        context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE).edit().remove(name).commit();
    }
}
