/*
 * Pairs the remote TagService with the local TagDAO: each remote call is built with ServiceFactory
 * headers, and its successful result is written to the DAO as a side effect before reaching the
 * subscriber. fetchTags chooses between a DAO-only read and a remote listing that also refreshes
 * the stored tags for the entity.
 */
package app.tags

import api.ServiceFactory
import api.TagService
import com.ixreren.android.models.Tag
import com.ixreren.android.models.dao.TagDAO
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable

class TagRepository {
    private val dao = TagDAO()

    private fun fetchRemoteTags(entityId: Long): Observable<List<Tag>> {
        // The request carries no entity id; entityId is used only when storing the result.
        val service = ServiceFactory.createService(TagService::class.java).listTags(ServiceFactory.buildHeaders())
        return service.doOnNext(Consumer<List<Tag>> { getDao().updateAll(entityId, it) })
    }

    private fun fetchLocalTags(entityId: Long): Observable<List<Tag>> {
        // fromCallable defers the DAO query until subscription, so it runs on the subscriber's
        // scheduler.
        return Observable.fromCallable(Callable<List<Tag>> { getDao().select(entityId) })
    }

    fun createTag(tag: Tag): Observable<Tag> {
        val service = ServiceFactory.createService(TagService::class.java).createTag(ServiceFactory.buildHeaders(), tag)
        // The server-returned tag is stored, not the one passed in.
        return service.doOnNext(Consumer<Tag> { getDao().update(it) })
    }

    fun deleteTag(tag: Tag): Completable {
        val uid = tag.getUid()
        val service = ServiceFactory.createService(TagService::class.java).deleteTag(ServiceFactory.buildHeaders(), uid)
        // The local row is removed only after the remote delete completes; on error it stays.
        return service.doOnComplete(Action { getDao().deleteByTag(tag) })
    }

    fun getDao(): TagDAO = dao

    fun fetchTags(entityId: Long, localOnly: Boolean): Observable<List<Tag>> {
        return when (localOnly) {
            true -> fetchLocalTags(entityId)
            false -> fetchRemoteTags(entityId)
        }
    }

    fun updateTag(tag: Tag): Observable<Tag> {
        val uid = tag.getUid()
        val service = ServiceFactory.createService(TagService::class.java).updateTag(ServiceFactory.buildHeaders(), uid, tag)
        // The tag returned by the server replaces the stored copy.
        return service.doOnNext(Consumer<Tag> { getDao().update(it) })
    }
}
