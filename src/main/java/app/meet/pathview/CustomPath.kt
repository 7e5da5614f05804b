package app.meet.pathview

import android.graphics.Path

//自定义一个模型类，以管理路径、颜色和文字的ID
data class CustomPath(val path: Path, val color: Int, val msgId: Int)
