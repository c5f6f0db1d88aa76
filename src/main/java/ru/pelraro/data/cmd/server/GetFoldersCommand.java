/*
 * After the GET returns, onPostExecuteRequest reconciles the folders JSON with the stored rows in
 * one pass. It loads every row of the login into a map keyed by folder id. Each server folder then
 * takes its entry out of the map, reuses or creates the row, copies the fields over and saves it.
 * Whatever remains in the map afterward was not listed and is deleted. JSON and database errors
 * become a PostExecuteException; because rows are written one at a time, a failure midway leaves
 * the earlier rows already saved.
 */
package ru.pelraro.data.cmd.server;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.data.dao.MailDatabase;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.network.UrlPath;
import ru.pelraro.serverapi.FolderState;
import ru.pelraro.serverapi.GetServerRequest;
import ru.pelraro.serverapi.ServerCommandBaseParams;
import ru.pelraro.utils.Locator;

/**
 * Reads the account's folders from the mail API and stores them as its folder rows: a folder the
 * server lists is added or updated (its name, parent and counts; its last message id stays), a row
 * the server no longer lists is dropped. Its result is the folders, in the server's order.
 */
@UrlPath(pathSegments = {"api", "v1", "folders"})
public class GetFoldersCommand extends GetServerRequest<GetFoldersCommand.Params, List<MailBoxFolder>> {

    public GetFoldersCommand(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected List<MailBoxFolder> onPostExecuteRequest(Response response) throws PostExecuteException {
        try {
            String login = getParams().getLogin();
            Dao<MailBoxFolder, Object> dao = Locator.from(getContext()).locate(MailDatabase.class).getDao(MailBoxFolder.class);
            Map<Long, MailBoxFolder> stored = new HashMap<>();
            // SelectArg binds the login as an argument, so its characters cannot change the SQL.
            for (MailBoxFolder folder : dao.queryForEq(MailBoxFolder.COL_ACCOUNT, new SelectArg(login))) {
                stored.put(folder.getId(), folder);
            }
            JSONArray array = new JSONObject(response.getRespString()).getJSONArray("folders");
            List<MailBoxFolder> folders = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Removing the entry, rather than only reading it, is what marks a stored folder
                // as seen. For example, stored ids {1, 2, 5} against server ids [1, 2] leave only
                // 5 in the map, and the delete after the loop removes it.
                MailBoxFolder folder = stored.remove(o.getLong("id"));
                if (folder == null) {
                    // A new row is made only for an id with no stored row; an existing row is
                    // updated in place, so fields not set below carry over.
                    folder = new MailBoxFolder(o.getLong("id"), login, null);
                }
                folder.setName(o.getString("name"));
                // Through the defaults of the opt getters, a missing parent becomes -1, missing
                // counts become 0 and a missing access flag becomes false.
                folder.setParentId(o.optLong("parent", -1));
                folder.setMessagesCount(o.optInt("messages_count"));
                folder.setUnreadCount(o.optInt("unread"));
                folder.setAccessRestricted(o.optBoolean("access_restricted"));
                // createOrUpdate decides between insert and update by the id, so reused rows and
                // new rows go through the same call.
                dao.createOrUpdate(folder);
                folders.add(folder);
            }
            // When the server lists every stored folder, this deletes an empty collection.
            dao.delete(stored.values());
            return folders;
        } catch (JSONException | SQLException e) {
            // Both kinds of failure surface as one PostExecuteException that wraps the cause.
            throw new PostExecuteException(e);
        }
    }

    public static class Params extends ServerCommandBaseParams {
        public Params(String login, FolderState folderState) {
            super(login, folderState);
        }
    }
}
