// Stand-in for androidx.databinding.DataBinderMapperImpl, the mapper that the data-binding build step
// generates into each app (not served on Maven Central). It joins this app's mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.tallanor.pay.DataBinderMapperImpl());
    }
}
