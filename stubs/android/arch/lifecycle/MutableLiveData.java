// Stand-in for android.arch.lifecycle.MutableLiveData (Android Architecture Components): holds a value.
package android.arch.lifecycle;

public class MutableLiveData<T>
{
    private T mValue;

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        mValue = value;
    }
}
