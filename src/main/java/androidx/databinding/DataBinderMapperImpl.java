package androidx.databinding;

/**
 * The app's merged binding mapper: the meeting module's layouts (com.mobile.cc.meet), with the
 * mappers that module depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.mobile.cc.meet");
  }
}
