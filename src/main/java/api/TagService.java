package api;

import com.ixreren.android.models.Tag;

import java.util.List;
import java.util.Map;

/**
 * Tags are addressed by a numeric id, while transactions use a string uuid.
 */
public interface TagService {

    @fg.f_2("tags")
    qd.j_2<List<Tag>> listTags(@fg.j_2 Map<String, String> headers);

    @fg.o_2("tags")
    qd.j_2<Tag> createTag(@fg.j_2 Map<String, String> headers, @fg.a_2 Tag tag);

    @fg.p_2("tags/{id}")
    qd.j_2<Tag> updateTag(@fg.j_2 Map<String, String> headers, @fg.s_2("id") long tagId, @fg.a_2 Tag tag);

    @fg.b_2("tags/{id}")
    qd.c_2 deleteTag(@fg.j_2 Map<String, String> headers, @fg.s_2("id") long tagId);

}
