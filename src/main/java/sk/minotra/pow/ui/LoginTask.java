/*
 * Background job that logs a user in with the typed name and password, registering the account
 * first when the login call asks for it, and then submits a copy of a local entry under that name.
 * If the server assigns an id, the original entry takes the id, the name and the password (as its
 * note), the table is saved and the main screen relabels its soft key for that entry. Login
 * failures show message dialog 16; any other exception shows dialog 19 with its message.
 */
package sk.minotra.pow.ui;

import com.upontek.droidbridge.crashreporter.CrashReporter;

import sk.minotra.http.scores.ScoreClient;
import sk.minotra.http.scores.ScoreEntry;
import sk.minotra.http.scores.ScoreTable;
import sk.minotra.storage.RecordStorage;

final class LoginTask implements Runnable
{
    private final MainScreen me;
    private ScoreEntry toLogon;
    private ScoreClient account;
    private ScoreTable toConnect;
    private String password;
    private String user;

    public LoginTask(MainScreen me, ScoreClient account, ScoreTable toConnect,ScoreEntry toLogon, String user, String pass)
    {
        this.me = me;
        this.toLogon = toLogon;
        this.account = account;
        this.toConnect = toConnect;
        this.user = user;
        this.password = pass;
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
            // A result of 1 leads to signIn and then a second login that must return 0. A result
            // of 2 fails at once, and any other value goes straight on to the submit.
            switch (account.login(user, password))
            {
                case 1:
                    if (!account.signIn(user, password))
                    {
                        MainScreen.showError(me, 16, null);
                        return;
                    }
                    if (account.login(user, password) != 0)
                    {
                        MainScreen.showError(me, 16, null);
                        return;
                    }
                    break;
                case 2:
                    MainScreen.showError(me, 16, null);
                    return;
                default:
                    break;
            }
            // The copy is what gets submitted, so toLogon is changed only when the copy comes back
            // with a server id other than -1.
            ScoreEntry fake = new ScoreEntry(toLogon);
            fake.name = user;
            toConnect.submitEntry(account, fake);
            if (fake.serverId != -1)
            {
                toLogon.serverId = fake.serverId;
                toLogon.name = user;
                toLogon.note = password;
                RecordStorage rs = new RecordStorage(toConnect.storageKey(), toConnect);
                rs.save();
                MainScreen.refreshEntry(me, toLogon);
            }
            MainScreen.hideStatus(me, false);
        } catch (Exception e)
        {
            MainScreen.showError(me, 19, e.getMessage());
        }
    }
}
