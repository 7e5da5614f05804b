/*
 * Drives file playback in a room through MtAdapterTools. Each playback method first reads the
 * room's current file state with queryRoomFile and the full inserted-file list with
 * getAllInsertFile. If either comes back empty or unusable, the call ends early with ApiResult
 * code 0. Otherwise it builds an InterCutPlayReq of records, loop order, start position and loop
 * count, and hands it to play. Pause, resume, seek and stop pass straight through to the adapter.
 */
package conference.fileplayback

import app.im.util.ApiResult
import com.jalritec.adapter.mtsdk.intercut.InterCutPlayRecord
import com.jalritec.adapter.mtsdk.intercut.InterCutPlayReq
import com.mobile.cc.meet.bean.FilePlayMode
import com.mobile.cc.meet.util.MtAdapterTools

class FilePlayController {

    /**
     * Moves to the file after the one the room is playing now, matched by fileId against the
     * inserted-file list. If no entry matches, the target stays at index 0.
     */
    fun playNextFile(currentPlayMode: Int): ApiResult {
        val req = InterCutPlayReq()
        val result = MtAdapterTools.instance.queryRoomFile()
        // Guards the index read on the next line, so an empty list or a nowplayseq past the end
        // returns code 0 instead of throwing.
        if (result.infos.isEmpty() || result.infos.lastIndex < result.nowplayseq) return ApiResult(
            0, "error data"
        )
        val currentPlayFile = result.infos[result.nowplayseq]

        val allFile = MtAdapterTools.instance.getAllInsertFile()
        if (allFile.isEmpty()) return ApiResult(0, "error data")
        // The last entry has no successor, so reaching it returns code 1 and nothing is sent. This
        // check also keeps index + 1 inside the list below.
        if (allFile.last().fileId == currentPlayFile.fileId) {
            //已经是最后一个文件，不允许再切换下一首
            return ApiResult(1, "current is the last")
        }
        var targetPlayIndex = 0
        val loopOrder = ArrayList<Int>()
        // Builds a record and a loop-order slot for every file in list order. For ids [a, b, c]
        // with b playing, records hold a, b and c, loopOrder is [0, 1, 2] and targetPlayIndex
        // becomes 2.
        for ((index, item) in allFile.withIndex()) {
            val interCutPlayRecord = InterCutPlayRecord()
            interCutPlayRecord.name = allFile[index].filename
            interCutPlayRecord.url = allFile[index].downLoadUrl
            interCutPlayRecord.fileId = allFile[index].fileId
            req.records.add(interCutPlayRecord)
            loopOrder.add(index)
            if (allFile[index].fileId == currentPlayFile.fileId) {
                targetPlayIndex = index + 1
            }
        }
        // List mode sends the whole playlist and starts at the target with totalloopnum -2. Other
        // modes clear the records built above and send only the target file at position 0, with
        // totalloopnum 0 for SINGLE and -1 otherwise.
        if (currentPlayMode == FilePlayMode.LIST.ordinal) {
            req.looporder = loopOrder
            req.totalloopnum = -2
            req.nowplayseq = targetPlayIndex
        } else {
            req.looporder = listOf(0)
            val interCutPlayRecord = InterCutPlayRecord().apply {
                name = allFile[targetPlayIndex].filename
                url = allFile[targetPlayIndex].downLoadUrl
                fileId = allFile[targetPlayIndex].fileId
            }
            req.records.clear()
            req.records.add(interCutPlayRecord)
            req.nowplayseq = 0
            if (currentPlayMode == FilePlayMode.SINGLE.ordinal) {
                req.totalloopnum = 0
            } else {
                req.totalloopnum = -1
            }
        }
        return MtAdapterTools.instance.play(req)
    }

    /**
     * Mirrors playNextFile but targets the entry before the current file. The first entry is
     * refused with code 1, which also keeps index - 1 from dropping below zero when the current
     * file is found.
     */
    fun playPreviousFile(currentPlayMode: Int): ApiResult {
        val req = InterCutPlayReq()
        val result = MtAdapterTools.instance.queryRoomFile()
        if (result.infos.isEmpty() || result.infos.lastIndex < result.nowplayseq) return ApiResult(
            0, "error data"
        )
        val currentPlayFile = result.infos[result.nowplayseq]

        val allFile = MtAdapterTools.instance.getAllInsertFile()
        if (allFile.isEmpty()) return ApiResult(0, "error data")
        if (allFile.first().fileId == currentPlayFile.fileId) {
            //已经是第1个文件，不允许再切换上一首
            return ApiResult(1, "current is the last")
        }
        var targetPlayIndex = 0
        val loopOrder = ArrayList<Int>()
        // For ids [a, b, c] with b playing, targetPlayIndex becomes 0, so list mode starts at a.
        for ((index, item) in allFile.withIndex()) {
            val interCutPlayRecord = InterCutPlayRecord()
            interCutPlayRecord.name = allFile[index].filename
            interCutPlayRecord.url = allFile[index].downLoadUrl
            interCutPlayRecord.fileId = allFile[index].fileId
            req.records.add(interCutPlayRecord)
            loopOrder.add(index)
            if (allFile[index].fileId == currentPlayFile.fileId) {
                targetPlayIndex = index - 1
            }
        }
        if (currentPlayMode == FilePlayMode.LIST.ordinal) {
            req.looporder = loopOrder
            req.totalloopnum = -2
            req.nowplayseq = targetPlayIndex
        } else {
            req.looporder = listOf(0)
            val interCutPlayRecord = InterCutPlayRecord().apply {
                name = allFile[targetPlayIndex].filename
                url = allFile[targetPlayIndex].downLoadUrl
                fileId = allFile[targetPlayIndex].fileId
            }
            req.records.clear()
            req.records.add(interCutPlayRecord)
            req.nowplayseq = 0
            // Here SINGLE_LOOP sends totalloopnum -1 and every other non-list mode sends 0.
            if (currentPlayMode == FilePlayMode.SINGLE_LOOP.ordinal) {
                req.totalloopnum = -1
            } else {
                req.totalloopnum = 0
            }
        }
        return MtAdapterTools.instance.play(req)
    }

    /**
     * The caller passes whether a file is playing now: true pauses it and false resumes it.
     */
    fun pauseOrResumeFile(filePlaying: Boolean): ApiResult {
        return if (filePlaying) {
            MtAdapterTools.instance.onPauseFile()
        } else {
            MtAdapterTools.instance.onResumeFile()
        }
    }

    /**
     * Restarts playback in the given mode. List mode sends every inserted file and keeps the
     * room's current file as the start position only when the queried status is 2; otherwise it
     * starts from index 0.
     */
    fun playFileWithMode(targetPlayMode: Int): ApiResult {
        val req = InterCutPlayReq()
        val result = MtAdapterTools.instance.queryRoomFile()
        if (result.infos.isEmpty() || result.infos.lastIndex < result.nowplayseq) return ApiResult(
            0,
            "error data"
        )
        val allFile = MtAdapterTools.instance.getAllInsertFile()
        if (allFile.isEmpty()) return ApiResult(0, "error data")

        if (targetPlayMode == FilePlayMode.LIST.ordinal) {
            var targetPlayIndex = 0
            val loopOrder = ArrayList<Int>()
            for ((index, item) in allFile.withIndex()) {
                val interCutPlayRecord = InterCutPlayRecord()
                interCutPlayRecord.name = allFile[index].filename
                interCutPlayRecord.url = allFile[index].downLoadUrl
                interCutPlayRecord.fileId = allFile[index].fileId
                req.records.add(interCutPlayRecord)
                loopOrder.add(index)
                if (result.status == 2 && allFile[index].fileId == result.infos[result.nowplayseq].fileId) {
                    targetPlayIndex = index
                }
            }
            req.looporder = loopOrder
            req.nowplayseq = targetPlayIndex
            req.totalloopnum = -2
        } else {
            // Outside list mode the single record comes from the room query's current info rather
            // than the inserted-file list, so its name and url are the ones the room reports.
            if (targetPlayMode == FilePlayMode.SINGLE.ordinal) {
                req.totalloopnum = 0
            } else {
                req.totalloopnum = -1
            }
            req.looporder = listOf(0)
            req.nowplayseq = 0
            // Only status 2 or 3 leads on to play. Any other status returns code 0 without sending
            // the request built so far.
            if (result.status != 2 && result.status != 3) return ApiResult(
                0,
                "not found target file"
            )
            val interCutPlayRecord = InterCutPlayRecord()
            interCutPlayRecord.name = result.infos[result.nowplayseq].name
            interCutPlayRecord.url = result.infos[result.nowplayseq].url
            interCutPlayRecord.fileId = result.infos[result.nowplayseq].fileId
            req.records.add(interCutPlayRecord)
        }
        return MtAdapterTools.instance.play(req)
    }

    fun seekFile(progress: Long): ApiResult {
        return MtAdapterTools.instance.modifyFilePlayProgress(progress)
    }

    fun stopFileShare(): ApiResult {
        return MtAdapterTools.instance.stopFileShare()
    }

    /**
     * Sends the same request as list mode in playFileWithMode: every inserted file in order and
     * totalloopnum -2. It starts at the room's current file when status is 2 and at index 0
     * otherwise.
     */
    fun playAllFiles(): ApiResult {
        val req = InterCutPlayReq()
        val result = MtAdapterTools.instance.queryRoomFile()
        if (result.infos.isEmpty() || result.infos.lastIndex < result.nowplayseq) return ApiResult(
            0,
            "error data"
        )
        val allFile = MtAdapterTools.instance.getAllInsertFile()
        if (allFile.isEmpty()) return ApiResult(0, "error data")

        var targetPlayIndex = 0
        val loopOrder = ArrayList<Int>()
        for ((index, item) in allFile.withIndex()) {
            val interCutPlayRecord = InterCutPlayRecord()
            interCutPlayRecord.name = allFile[index].filename
            interCutPlayRecord.url = allFile[index].downLoadUrl
            interCutPlayRecord.fileId = allFile[index].fileId
            req.records.add(interCutPlayRecord)
            loopOrder.add(index)
            if (result.status == 2 && allFile[index].fileId == result.infos[result.nowplayseq].fileId) {
                targetPlayIndex = index
            }
        }
        req.looporder = loopOrder
        req.nowplayseq = targetPlayIndex
        req.totalloopnum = -2

        return MtAdapterTools.instance.play(req)
    }

}
