// Stand-in for Realm Java's io.realm.RealmObject: base class of the objects a Realm stores.
package io.realm;

public abstract class RealmObject {
}
