package huawei.wisecamera.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.provider.anno.Column;
import huawei.wisecamera.foundation.provider.anno.DataBase;
import huawei.wisecamera.foundation.provider.anno.Table;
import huawei.wisecamera.foundation.provider.core.SQLiteBuilder;
import huawei.wisecamera.foundation.utils.AESUtil;

import java.security.GeneralSecurityException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SQLiteBuilder's insert/query/delete over the annotations, and AESUtil. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @DataBase(name = "found_test.db", tables = {Row.class}, authority = "found.test")
    static final class Db {
    }

    @Table(db = Db.class, name = "row")
    static class Row {
        @Column(name = "id", type = Column.FieldType.INTEGER, primary = true, autoIncrement = true)
        int id;
        @Column(name = "name")
        String name;
        @Column(name = "time", type = Column.FieldType.LONG)
        long time;

        Row() {
        }

        Row(String name, long time) {
            this.name = name;
            this.time = time;
        }
    }

    @Test
    public void insertQueryDeleteWithNumericBound() {
        SQLiteBuilder<Row> builder = new SQLiteBuilder<>(FoundEnvironment.getApplication(), Row.class);
        for (long t : new long[]{5, 9, 10, 100}) {
            assertEquals(1, builder.insert(new Row("it's " + t, t)));
        }
        builder.clear();
        builder.whereDown("time", "10");
        List<Row> rows = builder.query();
        // numeric, not text order: "100" is not <= "10", "9" is
        assertEquals(3, rows.size());
        assertEquals("it's 9", rows.get(1).name);
        assertNotEquals(rows.get(0).id, rows.get(1).id);
        assertEquals(3, builder.delete());

        builder.clear();
        rows = builder.query();
        assertEquals(1, rows.size());
        assertEquals(100, rows.get(0).time);
        try {
            builder.whereDown("time; DROP TABLE row", "1");
            fail("unknown column accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aesRoundTripAndWrongKeyFails() throws Exception {
        String login = "{\"openId\":\"o1\",\"name\":\"测试\"}";
        String sealed = AESUtil.encrypt(login);
        assertNotEquals(login, sealed);
        assertNotEquals(sealed, AESUtil.encrypt(login));
        assertEquals(login, AESUtil.decrypt(sealed));
        try {
            AESUtil.decrypt(sealed, AESUtil.newKey());
            fail("decrypted with another key");
        } catch (GeneralSecurityException expected) {
        }
    }
}
