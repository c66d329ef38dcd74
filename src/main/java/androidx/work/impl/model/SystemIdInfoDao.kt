package androidx.work.impl.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SystemIdInfoDao {
    /**
     * Inserts `SystemIdInfo` into the database.
     *
     * @param systemIdInfo The `SystemIdInfo` to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun e(systemIdInfo: SystemIdInfo)

    /**
     * Removes the [SystemIdInfo] of one generation of a [WorkSpec] from the database.
     *
     * @param workSpecId    For this `workSpecId`
     * @param generation    The generation of the `workSpec`
     */
    @Query("DELETE FROM SystemIdInfo where work_spec_id=:workSpecId AND generation=:generation")
    fun f(workSpecId: String, generation: Int)

    /**
     * Get a list of work spec ids from `SystemIdInfo` table.
     */
    @Query("SELECT DISTINCT work_spec_id FROM SystemIdInfo")
    fun d(): List<String>

    /**
     * @param workSpecId For this `workSpecId` return `SystemIdInfo`.
     * @param generation The generation of the `workSpec`
     * @return The [SystemIdInfo] corresponding to this `workSpecId`
     */
    @Query("SELECT * FROM SystemIdInfo WHERE work_spec_id=:workSpecId AND generation=:generation")
    fun b(workSpecId: String, generation: Int): SystemIdInfo?

    /**
     * Removes all [SystemIdInfo]s for a [WorkSpec]
     * @param workSpecId The string [WorkSpec] ID
     */
    @Query("DELETE FROM SystemIdInfo where work_spec_id=:workSpecId")
	fun g(workSpecId: String)

	fun a(id: WorkGenerationalId): SystemIdInfo? =
		b(id.workSpecId, id.generation)


	fun c(id: WorkGenerationalId) =
		f(id.workSpecId, id.generation)
}
