/*
 * Converts a course template reply into one CourseBizTemplateInfo per SubjectId; each group
 * collects the CourseBizTemplate built from every entry of that subject. The first entry seen for
 * a subject supplies the group's Id, Title, SubjectTitle and starting RelationShip. Later entries
 * only add their template and may raise RelationShip to 10. An "error" key yields code 0 and no
 * data. A missing field in any entry fails the whole reply as a ClientException.
 */
package com.up91.pocket.biz.convert;

import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;
import com.up91.pocket.model.dto.CourseBizTemplate;
import com.up91.pocket.model.dto.CourseBizTemplateInfo;
import com.up91.pocket.model.dto.DtoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseBizTemplateConvert implements
        IJsonConvert<Result<DtoList<CourseBizTemplateInfo>>> {

    /*
     * (non-Javadoc)
     * @see
     * com.up91.pocket.biz.convert.IJsonConvert#convert(java.lang.String)
     */
    @Override
    public Result<DtoList<CourseBizTemplateInfo>> convert(String jsonData) throws ClientException {
        try {
            int resCode = 0;
            String resMsg = "";

            JSONObject jobj = new JSONObject(jsonData.trim());
            if (jobj.has("error")) {
                resMsg = jobj.getString("error");
                return new Result<DtoList<CourseBizTemplateInfo>>(resCode, resMsg, null);
            } else {
                resCode = 1;
                ArrayList<CourseBizTemplateInfo> list = new ArrayList<CourseBizTemplateInfo>();
                CourseBizTemplateInfo temp;
                JSONArray jsonArray = jobj.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    boolean hasFlag = false; // 控制是否已经存在知识范围体系中
                    int id = jsonArray.getJSONObject(i).getInt("Id");
                    String title = jsonArray.getJSONObject(i).getString("Title");
                    String subjectId = jsonArray.getJSONObject(i)
                            .getString("SubjectId");
                    String subjectTitle = jsonArray.getJSONObject(i).getString(
                            "SubjectTitle");
                    int relationShip = jsonArray.getJSONObject(i)
                            .getInt("RelationShip");
                    CourseBizTemplate courseBizTemplate = new CourseBizTemplate(
                            jsonArray.getJSONObject(i));
                    // Searches the groups built so far in order, so subjects keep the order in
                    // which they were first seen.
                    for (int j = 0; j < list.size(); j++) {
                        temp = list.get(j);
                        if (subjectId.equals(temp.getSubjectId())) { // 存在该课程
                            temp.addCourseBizTemplate(courseBizTemplate);
                            // A value of 10 wins over any other. Example: s1 with rel 0, then s1
                            // with rel 10, gives the s1 group RelationShip 10, and a later s1 with
                            // rel 5 does not lower it.
                            if (relationShip == 10
                                    && temp.getRelationShip() != 10) {
                                temp.setRelationShip(relationShip);
                            }
                            hasFlag = true;
                            break;
                        }
                    }

                    if (hasFlag == true)
                        continue;
                    CourseBizTemplateInfo courseBizTemplateInfo = new CourseBizTemplateInfo(
                            id, title, subjectId, subjectTitle, relationShip);
                    courseBizTemplateInfo
                            .addCourseBizTemplate(courseBizTemplate);
                    list.add(courseBizTemplateInfo);
                }
                // The count is the number of raw entries, not the number of groups. Example: A and
                // B in subject s1 plus C in s2 give two groups and a count of 3.
                DtoList<CourseBizTemplateInfo> dtoList = new DtoList<CourseBizTemplateInfo>(
                        jsonArray.length(), list);
                return new Result<DtoList<CourseBizTemplateInfo>>(resCode,
                        resMsg, dtoList);
            }

        } catch (JSONException e) {
            throw new ClientException(ClientException.getJsonexception());
        }
    }

}
