// Stand-in for a SQLite database wrapper that reports each statement it runs, with its arguments,
// to a query callback (the query-logging database of a persistence library).
package sqlite;

import java.util.List;

public class LoggingDatabase {
    public interface QueryCallback {
        void onQuery(String sql, List<Object> bindArgs);
    }

    public final QueryCallback queryCallback;

    public LoggingDatabase(QueryCallback queryCallback) {
        this.queryCallback = queryCallback;
    }
}
