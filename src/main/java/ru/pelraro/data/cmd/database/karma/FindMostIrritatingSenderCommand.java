/*
 * Picks the sender with the most delete actions since a point in time for one login, skipping
 * whitelisted senders and requiring at least threshold deletions. It first loads the login's
 * whitelist into a set. It then scans the qualifying delete actions once, counting them per sender
 * and remembering each sender's latest action. A final pass over the counts keeps the highest one,
 * and the answer is that sender's latest action.
 */
package ru.pelraro.data.cmd.database.karma;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.pelraro.data.cmd.database.AsyncDbHandler;
import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.logic.karma.DeleteActionEntity;
import ru.pelraro.logic.karma.KarmaWhitelist;

/**
 * Finds the sender whose messages the account deleted most often since the given time, at least
 * threshold times and not whitelisted; its answer is that sender's latest delete action, or none.
 */
public class FindMostIrritatingSenderCommand
        extends DatabaseCommandBase<FindMostIrritatingSenderCommand.Params, DeleteActionEntity, String> {

    public FindMostIrritatingSenderCommand(Context context, Params params) {
        super(context, DeleteActionEntity.class, params);
    }

    @Override
    public AsyncDbHandler.CommonResponse<DeleteActionEntity, String> execute(Dao<DeleteActionEntity, String> dao) throws Exception {
        Params params = getParams();
        // A set makes the per-action whitelist check a constant-time lookup.
        Set<String> whitelisted = new HashSet<>();
        for (KarmaWhitelist entry : getDao(KarmaWhitelist.class).queryForEq(KarmaWhitelist.COL_ACCOUNT, new SelectArg(params.login))) {
            whitelisted.add(entry.getSender());
        }
        Map<String, Integer> counts = new HashMap<>();
        Map<String, DeleteActionEntity> latest = new HashMap<>();
        for (DeleteActionEntity action : dao.queryBuilder().where().eq(DeleteActionEntity.COL_ACCOUNT, new SelectArg(params.login))
                .and().ge(DeleteActionEntity.COL_TIME, new SelectArg(params.since)).query()) {
            if (whitelisted.contains(action.getSender())) {
                continue;
            }
            counts.merge(action.getSender(), 1, Integer::sum);
            DeleteActionEntity known = latest.get(action.getSender());
            // Strict less-than keeps the first one seen of two actions with equal times.
            if (known == null || known.getTime() < action.getTime()) {
                latest.put(action.getSender(), action);
            }
        }
        DeleteActionEntity found = null;
        // Starting at threshold minus one means a count must reach threshold: with threshold 3, a
        // count of 2 is ignored and 3 qualifies; with threshold 0 or less, any sender counts.
        int most = params.threshold - 1;
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            // With strict greater-than, on a tie the sender met first in HashMap iteration order
            // wins, and that order is not defined; when no count qualifies, found stays null.
            if (count.getValue() > most) {
                most = count.getValue();
                found = latest.get(count.getKey());
            }
        }
        // The answer is a delete action, not a count; the sender is read from it.
        return new AsyncDbHandler.CommonResponse<>(found);
    }

    public static class Params {
        private final String login;
        private final long since;
        private final int threshold;

        public Params(String login, long since, int threshold) {
            this.login = login;
            this.since = since;
            this.threshold = threshold;
        }
    }
}
