package metro.core.common

/**
 * Holds the one instance of a service that needs an argument (a Context) to be made; made on first use.
 */
open class ServiceRegistry<T, A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator(arg).also { instance = it }
    }

    fun get(arg: A): T = getInstance(arg)
}
