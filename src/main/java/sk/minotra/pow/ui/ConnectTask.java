/*
 * Background job that syncs one score table from the server, shows it in the main screen and saves
 * it to record storage under the table's key. run sends any throwable to the crash reporter, and
 * execute turns a failed step into message dialog 19 carrying the exception text.
 */
package sk.minotra.pow.ui;

import com.upontek.droidbridge.crashreporter.CrashReporter;

import sk.minotra.http.scores.ScoreClient;
import sk.minotra.http.scores.ScoreTable;
import sk.minotra.storage.RecordStorage;

final class ConnectTask implements Runnable
{
    private final MainScreen me;
    private ScoreClient account;
    private ScoreTable toConnect;

    public ConnectTask(MainScreen me, ScoreClient account, ScoreTable toConnect)
    {
        this.me = me;
        this.account = account;
        this.toConnect = toConnect;
    }

    @Override
    public final void run()
    {
        try
        {
            execute();
        } catch (Throwable ex)
        {
            CrashReporter.crashReport(ex);
        }
    }

    public final void execute()
    {
        try
        {
            toConnect.syncFromServer(account);
            MainScreen.selectGroup(me, toConnect, 0);
            RecordStorage rs = new RecordStorage(toConnect.storageKey(), toConnect);
            rs.save();
        } catch (Exception e)
        {
            MainScreen.showError(me, 19, e.getMessage());
            // Returning here keeps hideStatus from popping the error dialog that showError has
            // just pushed.
            return;
        }
        MainScreen.hideStatus(me, false);
    }
}
