// Stand-in for ActiveAndroid's Delete (com.activeandroid.query.Delete): the "DELETE " head of a QueryBuilder.
package query;

public class Delete {
}
