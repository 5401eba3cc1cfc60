// Stand-in for ActiveAndroid's Delete (com.activeandroid.query.Delete): the "DELETE " head of a From.
package com.activeandroid.query;

public class Delete {
}
