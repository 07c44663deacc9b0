// Stand-in for Realm Java's io.realm.Case: case rule of string queries.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
