package com.bralador.pqcore.ntoa.serialize;

import com.bralador.pqcore.ntoa.atom.AddedAtom;
import com.bralador.pqcore.ntoa.atom.AttachData;
import com.bralador.pqcore.ntoa.atom.DocInfo;
import com.bralador.pqcore.ntoa.atom.MoveImageData;
import com.bralador.pqcore.ntoa.atom.ReceiveInfo;
import com.bralador.pqcore.ntoa.atom.SanctionInfo;

import java.io.InputStream;
import java.util.ArrayList;

/** Serializer가 값 앞에 쓰는 형식 문자와 Class의 짝 (쓰는 쪽과 읽는 쪽이 같아야 한다)
 *  '0' AttachData, '1' DocInfo, '2' SanctionInfo, '3' ReceiveInfo, '4' ArrayList, '5' String, '6' MoveImageData,
 *  'F' InputStream, 'a' 실행 중에 더한 Atom(AddedAtom), 'e' 정수 (읽을 때는 AddedAtom 자리로 만든 뒤 정수를 읽는다)
 */
public class SerializeTypes {

    /**
     * Unlisted types such as Long or HashMap give '\0'; because of instanceof, a subclass gets its
     * parent's character.
     */
    public char getNtoaType(Object obj) {
        if (obj instanceof AttachData) return '0';
        if (obj instanceof DocInfo) return '1';
        if (obj instanceof SanctionInfo) return '2';
        if (obj instanceof ReceiveInfo) return '3';
        if (obj instanceof ArrayList) return '4';
        if (obj instanceof String) return '5';
        if (obj instanceof MoveImageData) return '6';
        if (obj instanceof InputStream) return 'F';
        if (obj instanceof AddedAtom) return 'a';
        // Only Integer matches here; Short or Long fall through to '\0'.
        if (obj instanceof Integer) return 'e';
        return '\0';
    }

    public Class getNtoaType(char cType) throws ClassNotFoundException {
        switch (cType) {
            case '0': return AttachData.class;
            case '1': return DocInfo.class;
            case '2': return SanctionInfo.class;
            case '3': return ReceiveInfo.class;
            case '4': return ArrayList.class;
            case '5': return String.class;
            case '6': return MoveImageData.class;
            case 'F': return InputStream.class;
            // 'b' to 'd' are also read as AddedAtom, though getNtoaType never produces them.
            case 'a': case 'b': case 'c': case 'd': case 'e': return AddedAtom.class;
            // An unknown character throws instead of returning null, so reading a corrupt stream
            // stops here.
            default: throw new ClassNotFoundException("NTOA type " + cType);
        }
    }
}
