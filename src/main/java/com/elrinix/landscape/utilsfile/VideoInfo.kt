/*
 * Mutable holder for a video's name, URL and integer source type, which starts at 1; the three
 * accept methods take a value and leave the object unchanged.
 */
package com.elrinix.landscape.utilsfile

class VideoInfo {

    private var name: String? = null

     fun getName():String?{
        return name
    }

    fun setName(name: String?) {
        this.name = name
    }

    private var url: String? = null

    fun getUrl():String?{
        return url
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    private var sourceType: Int=1

    fun getSourceType():Int{
        return sourceType
    }

    fun setSourceType(sourceType:Int) {
        this.sourceType = sourceType
    }

    fun acceptCaption(caption: String?) {

    }

    fun acceptThumbnail(videoTitle: String?) {
    }

    fun acceptDescription(videoDescription: String?) {
    }


}
