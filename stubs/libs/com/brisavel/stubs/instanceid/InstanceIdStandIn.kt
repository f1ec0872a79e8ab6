// Stand-in for Google Play services' instance-ID service (no Play services here), the token source firebase-messaging takes through firebase-iid-interop when one is registered: a push token made up once for this device and kept in the app's data, so FirebaseMessaging's token request succeeds.
package com.brisavel.stubs.instanceid

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.Dependency
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** Named in the manifest's ComponentDiscoveryService, as a library's own manifest would add it. */
class InstanceIdRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> = listOf(
        Component.builder(FirebaseInstanceIdInternal::class.java)
            .add(Dependency.required(Context::class.java))
            .factory { InstanceIdStandIn(it.get(Context::class.java)) }
            .build()
    )
}

class InstanceIdStandIn(context: Context) : FirebaseInstanceIdInternal {
    private val prefs = context.getSharedPreferences("instance_id_stand_in", Context.MODE_PRIVATE)
    private val listeners = CopyOnWriteArrayList<FirebaseInstanceIdInternal.NewTokenListener>()

    /** This app's instance id on the device, made up on first use. */
    @Synchronized
    override fun getId(): String = prefs.getString(ID, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(ID, it).apply() }

    /** The push token: a new one is made up when there is none (the first time, or after deleteToken), and told to the listeners. */
    @Synchronized
    override fun getToken(): String = prefs.getString(TOKEN, null)
        ?: "$id:${UUID.randomUUID()}".also { token ->
            prefs.edit().putString(TOKEN, token).apply()
            listeners.forEach { it.onNewToken(token) }
        }

    /**
     * The task completes at once with the locally made token, while Play services gets its token
     * from Firebase's servers.
     */
    override fun getTokenTask(): Task<String> = Tasks.forResult(token)

    @Synchronized
    override fun deleteToken(senderId: String, scope: String) {
        // Here senderId and scope are ignored, while Play services deletes only the token for that
        // sender and scope.
        prefs.edit().remove(TOKEN).apply()
    }

    override fun addNewTokenListener(listener: FirebaseInstanceIdInternal.NewTokenListener) {
        listeners += listener
    }

    private companion object {
        const val ID = "id"
        const val TOKEN = "token"
    }
}
